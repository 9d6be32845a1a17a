/*
 * A pending outcome whose listeners run on a given executor once the outcome is known.
 */
package futures

import java.util.concurrent.Executor

interface FutureResult {
    fun addListener(listener: Runnable, executor: Executor)

    /** Waits for the outcome: the value, or an ExecutionException with the failure as cause. */
    fun get(): Any?
}
