/*
 * Nine sinks: five levels on FA, and a warning and an error sink each on FA-Internal and FA-SVC.
 * Choosing a sink chooses both the tag and the priority.
 */
package measurement

import android.util.Log

/**
 * Errors and warnings go to one of three tags: the app's own, the SDK's internal ones and the
 * measurement service's.
 */
class MeasurementLogger {
    /**
     * Verbose through error for messages under the FA tag.
     */
    val verboseLog = EventSink(Log.VERBOSE, "FA")
    val debugLog = EventSink(Log.DEBUG, "FA")
    val infoLog = EventSink(Log.INFO, "FA")
    val warningLog = EventSink(Log.WARN, "FA")
    val errorLog = EventSink(Log.ERROR, "FA")
    val internalWarningLog = EventSink(Log.WARN, "FA-Internal")
    val internalErrorLog = EventSink(Log.ERROR, "FA-Internal")
    val serviceWarningLog = EventSink(Log.WARN, "FA-SVC")
    val serviceErrorLog = EventSink(Log.ERROR, "FA-SVC")
}
