/*
 * Receives the result of a dialog, typed by T.
 */
package result

interface ResultCallback<T> {
    fun onDialogResult(result: T)
}
