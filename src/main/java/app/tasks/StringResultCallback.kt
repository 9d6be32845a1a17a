/*
 * Receives either a string result or an error message.
 */
package app.tasks

interface StringResultCallback {
    fun onResult(value: String)

    fun onError(message: String)
}
