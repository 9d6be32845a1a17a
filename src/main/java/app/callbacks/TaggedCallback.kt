/*
 * Callback for channel results that logs a failure as a warning, with its throwable, and otherwise
 * does nothing.
 */
package app.callbacks

import android.util.Log

/**
 * Kind 24 is the reply callback of the purchases channel; every kind also serves as the clock.
 */
class TaggedCallback(val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        val error = result.exceptionOrNull()
        if (error != null) {
            Log.w("TaggedCallback", "Channel call failed", error)
        }
    }

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
}
