/*
 * Settling and adding listeners share the object's lock. The listener list doubles as the
 * unsettled flag, since null means settled. get waits on a one-count latch.
 */
package futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/**
 * Settles once, with a value or a failure; listeners run on their executor once it has settled.
 */
class SettableFutureResult : FutureResult {
    private val settled = CountDownLatch(1)
    private var value: Any? = null
    private var failure: Throwable? = null
    private var listeners: MutableList<Pair<Runnable, Executor>>? = ArrayList()

    fun set(value: Any?) = settle(value, null)

    fun setException(failure: Throwable) = settle(null, failure)

    private fun settle(value: Any?, failure: Throwable?) {
        val toRun = synchronized(this) {
            // A second set or setException finds listeners null and returns, so the first outcome
            // stays.
            val pending = listeners ?: return
            this.value = value
            this.failure = failure
            listeners = null
            pending
        }
        // The latch releases get only after value and failure have been written.
        settled.countDown()
        // Listeners are handed to their executors outside the lock, so a listener that calls back
        // into this object does not run while the lock is held.
        toRun.forEach { (listener, executor) -> executor.execute(listener) }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            listeners?.let {
                it.add(listener to executor)
                return
            }
        }
        // A listener added after settling runs at once instead of being stored.
        executor.execute(listener)
    }

    override fun get(): Any? {
        settled.await()
        failure?.let { throw ExecutionException(it) }
        return value
    }
}
