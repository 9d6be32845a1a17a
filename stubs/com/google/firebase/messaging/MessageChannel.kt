// Stand-in for the Flutter message channel: encodes a message, sends it and decodes the reply.
package com.google.firebase.messaging

import app.billing.messages.MessagesCodec
import app.flutter.BinaryMessenger

class MessageChannel(
    val kind: Int,
    val name: String,
    private val messenger: BinaryMessenger,
    private val codec: MessagesCodec,
    val taskQueue: Any?
) {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    fun send(message: Any?, reply: Reply?) {
        messenger.send(name, codec.encodeMessage(message), reply?.let { r ->
            BinaryMessenger.BinaryReply { r.reply(codec.decodeMessage(it)) }
        })
    }
}
