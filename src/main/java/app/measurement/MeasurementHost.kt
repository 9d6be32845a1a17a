/*
 * Owns the measurement preferences, logger, event log, enabled flag and session state for one
 * Context. Static checks throw when a component is missing.
 */
package app.measurement

import android.content.Context

import measurement.ConsentConfig
import measurement.MeasurementLogger

class MeasurementHost(context: Context) {
    /**
     * All StoredValue reads and writes go to this one private SharedPreferences file.
     */
    val prefs = MeasurementPrefs(context.getSharedPreferences("app.measurement.prefs", Context.MODE_PRIVATE))
    val logger = MeasurementLogger()
    val eventLogger = EventLogger()
    var enabled = true
    private val sessionState = SessionState()

    fun isEnabled(): Boolean = enabled

    fun getSessionState(): SessionState = sessionState

    /**
     * Each check throws IllegalStateException on null and otherwise returns normally.
     */
    companion object {
        @JvmStatic
        fun checkPrefs(prefs: MeasurementPrefs?) = ConsentConfig.ensureInitialized(prefs)

        @JvmStatic
        fun checkLogger(logger: MeasurementLogger?) = ConsentConfig.ensureInitialized(logger)

        @JvmStatic
        fun checkEventLogger(eventLogger: EventLogger?) = ConsentConfig.ensureInitialized(eventLogger)
    }
}
