/*
 * Completes or fails with a string, and reports completion through a handle.
 */
package verification

import coroutines.ResumeHandle

interface ResultListener {
    fun completeWith(result: String?)

    fun failWith(message: String?)

    fun onCompleted(value: ResumeHandle?): Any
}
