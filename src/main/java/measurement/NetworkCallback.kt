/*
 * Turns an upload response into one log line.
 */
package measurement

import java.io.IOException

/**
 * Logs the outcome of a measurement upload.
 */
class NetworkCallback(private val logger: MeasurementLogger) {
    fun handleResponse(requestId: String?, status: Int, ioException: IOException?, data: ByteArray?, response: Map<*, *>?) {
        // Success needs both no IOException and a 2xx status; for example, 204 logs at verbose,
        // while 500 or any IOException logs a warning.
        if (ioException == null && status in 200..299) {
            logger.verboseLog.logWith2("Upload succeeded", requestId, status)
        } else {
            logger.warningLog.logWith3("Upload failed", requestId, status, ioException)
        }
    }
}
