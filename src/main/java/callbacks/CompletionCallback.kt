/*
 * Receives either the value of a finished computation or its failure.
 */
package callbacks

interface CompletionCallback {
    fun onSuccess(value: Any?)

    fun onFailure(t: Throwable)
}
