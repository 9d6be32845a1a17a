/*
 * Records events in memory in call order and keeps user properties by name. Events and properties
 * stay in the lists and maps of this object.
 */
package app.measurement

import android.os.Bundle

/**
 * Keeps the events and user properties that measurement records.
 */
class EventLogger {
    /**
     * One record per logged event; params may be null.
     */
    class LoggedEvent(val origin: String, val name: String, val params: Bundle?, val timestamp: Long)

    val events = ArrayList<LoggedEvent>()
    val userProperties = HashMap<String, Any?>()

    fun logEvent(origin: String, name: String, params: Bundle?, timestamp: Long) {
        events.add(LoggedEvent(origin, name, params, timestamp))
    }

    // Both flags mark an event that the SDK logs for itself; it is kept like any other.
    fun logEventWithOptions(
        origin: String, name: String, params: Bundle?, fromSdk: Boolean, checkConsent: Boolean, timestamp: Long
    ) {
        logEvent(origin, name, params, timestamp)
    }

    fun setUserProperty(timestamp: Long, value: Any?, origin: String, name: String) {
        // A later value for the same name replaces the earlier one; timestamp and origin are not
        // stored.
        userProperties[name] = value
    }
}
