/*
 * Each log call joins the message and its arguments with commas, so "Upload failed" with r1 and
 * 500 logs "Upload failed, r1, 500".
 */
package measurement

import android.util.Log

/**
 * Writes a message, followed by its arguments, to the system log at one priority and tag.
 */
class EventSink(private val priority: Int, private val tag: String) {
    fun log(message: String?) = write(message)

    fun logWith1(arg: Any?, message: String?) = write(message, arg)

    fun logWith2(message: String?, arg1: Any?, arg2: Any?) = write(message, arg1, arg2)

    fun logWith3(message: String?, arg1: Any?, arg2: Any?, arg3: Any?) = write(message, arg1, arg2, arg3)

    private fun write(message: String?, vararg args: Any?) {
        // A null message or argument prints as null; the priority goes straight to Log.println.
        Log.println(priority, tag, listOf(message, *args).joinToString(", "))
    }
}
