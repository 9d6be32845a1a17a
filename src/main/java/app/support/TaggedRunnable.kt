/*
 * One Runnable type whose kind chooses the work. target and input are cast to the types that kind
 * needs, so a wrong pairing fails with ClassCastException.
 */
package app.support

import callbacks.CompletionCallback
import futures.FutureResult
import futures.SettableFutureResult
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import window.LayoutInfo

/**
 * Kind 0 hands a layout to a wrapper's callback, 19 runs a callable into a future and 18 hands a
 * settled future's outcome to a completion callback.
 */
class TaggedRunnable(val kind: Int, val target: Any?, val input: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as LayoutCallbackWrapper).callback.accept(input as LayoutInfo)
            // Whatever the callable throws, checked or not, settles the future as failed instead
            // of escaping run.
            19 -> {
                val future = target as SettableFutureResult
                try {
                    future.set((input as Callable<*>).call())
                } catch (e: Throwable) {
                    future.setException(e)
                }
            }
            else -> {
                val callback = target as CompletionCallback
                // get blocks until the future settles; a failure arrives wrapped in
                // ExecutionException, and its cause goes to onFailure.
                val outcome = try {
                    (input as FutureResult).get()
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause!!)
                    // Returning here keeps onSuccess from also running after a failure.
                    return
                }
                callback.onSuccess(outcome)
            }
        }
    }
}
