/*
 * The result of a send comes back through BinaryReply, which receives the encoded reply buffer or
 * null.
 */
package app.flutter

import java.nio.ByteBuffer

/**
 * Handed in by the Flutter engine: sends an encoded message on a named channel.
 */
interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }
}
