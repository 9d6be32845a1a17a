/*
 * Guards session work: the checks throw IllegalStateException when called off the worker looper or
 * before initialized is set to true.
 */
package app.measurement

import android.os.Looper

/**
 * Session work runs on the measurement worker, whose looper is [worker].
 */
class SessionController(val host: Any, private val worker: Looper) {
    var initialized = false

    fun checkOnWorkerThread() {
        check(Looper.myLooper() == worker) { "Call expected from worker thread" }
    }

    fun checkInitialized() {
        check(initialized) { "Not initialized" }
    }
}
