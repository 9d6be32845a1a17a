/*
 * Completes a TaskCompletionSource with either the service's result or its exception.
 */
package app.fido

import com.google.android.gms.tasks.TaskCompletionSource

/**
 * Hands the FIDO service's answer to the task of the call that started the request.
 */
class FidoCallback(val source: TaskCompletionSource<Any>) {
    fun onResult(result: Any) {
        // A TaskCompletionSource completes only once; a second setResult or setException throws
        // IllegalStateException.
        source.setResult(result)
    }

    fun onError(exception: Exception) {
        source.setException(exception)
    }
}
