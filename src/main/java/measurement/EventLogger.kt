/*
 * Told about a failed request, with its status, error, data and response.
 */
package measurement

import java.io.IOException

interface EventLogger {
    fun onRequestFailed(requestId: String?, status: Int, ioException: IOException?, data: ByteArray?, response: Map<*, *>?)
}
