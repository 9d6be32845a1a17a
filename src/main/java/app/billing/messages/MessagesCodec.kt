/*
 * Encodes a message with Java object serialization into a wrapped ByteBuffer and decodes it back.
 * The constructor is private, so all callers share the single INSTANCE.
 */
package app.billing.messages

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

/**
 * Turns channel messages into bytes and back; every value sent must be Serializable.
 */
class MessagesCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = MessagesCodec()
    }

    fun encodeMessage(message: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    fun decodeMessage(message: ByteBuffer?): Any? {
        // A null buffer decodes to null, while encodeMessage(null) still writes a serialized null.
        if (message == null) {
            return null
        }
        // Only the bytes between position and limit are read, and get moves the position to the
        // limit, so a buffer decodes once.
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
