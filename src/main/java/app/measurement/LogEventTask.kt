/*
 * Runnable posted to log one app event.
 */
package app.measurement

import android.os.Bundle

import app.plugin.bridge.MessagingBridge

/**
 * Logs an app event through the host of the bridge's service, on the scheduler's thread.
 */
class LogEventTask(
    val bridge: MessagingBridge, val appId: String?, val name: String?, val params: Bundle?
) : Runnable {
    override fun run() {
        // The cast expects the bridge's target to be a MeasurementService; when that service has
        // no host, the event is dropped.
        val host = (bridge.target as MeasurementService).measurementHost ?: return
        // name!! throws NullPointerException when name is null; the event is stamped with the
        // current wall-clock time.
        host.eventLogger.logEvent("app", name!!, params, System.currentTimeMillis())
    }
}
