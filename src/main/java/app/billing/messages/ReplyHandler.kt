/*
 * Turns the decoded reply of a channel call into the Result handed to callback.
 */
package app.billing.messages

import com.google.firebase.messaging.MessageChannel

/**
 * Turns the reply of a channel call into a result: a list of one entry is success, a longer list
 * carries the error code and message, anything else means the channel was not reached.
 */
class ReplyHandler(
    val callback: (Result<Unit>) -> Unit,
    val channelName: String,
    val kind: Int
) : MessageChannel.Reply {
    override fun reply(reply: Any?) {
        if (reply !is List<*>) {
            callback(Result.failure(IllegalStateException("Unable to establish connection on channel: '$channelName'.")))
        } else if (reply.size > 1) {
            callback(Result.failure(IllegalStateException("${reply[0]}: ${reply[1]}")))
        } else {
            callback(Result.success(Unit))
        }
    }
}
