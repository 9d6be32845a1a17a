/*
 * Starts a background HandlerThread named measurement as soon as it is built and exposes a Handler
 * that posts to that thread.
 */
package app.measurement

import android.os.Handler
import android.os.HandlerThread

class MeasurementService(val measurementHost: MeasurementHost?) {
    private val scheduler = Handler(HandlerThread("measurement").apply { start() }.looper)

    fun getScheduler(): Handler = scheduler
}
