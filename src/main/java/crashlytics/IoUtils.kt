/*
 * Stream helpers: one reads a whole stream as UTF-8 text, the other closes a Closeable and logs an
 * IOException instead of throwing it.
 */
package crashlytics

import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object IoUtils {
    fun readToString(stream: InputStream): String = stream.bufferedReader().readText()

    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
