/*
 * Typed stored session values. For example, with last_active_time 0, isSessionTimedOut is true at
 * now 1800001 ms but false at 1800000.
 */
package app.measurement

import android.content.SharedPreferences

class MeasurementPrefs(prefs: SharedPreferences) {
    val startNewSession = StoredValue(prefs, "start_new_session", false)
    val lastActiveTime = StoredValue(prefs, "last_active_time", 0L)
    val sessionId = StoredValue(prefs, "session_id", 0L)
    val referrer = StoredValue<String?>(prefs, "referrer", null)

    // A session times out after 30 minutes without activity.
    fun isSessionTimedOut(now: Long): Boolean = now - lastActiveTime.get() > 30 * 60 * 1000L
}
