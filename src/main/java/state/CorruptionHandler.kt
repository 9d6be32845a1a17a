/*
 * Turns a corruption exception into a value of type T.
 */
package state

interface CorruptionHandler<T> {
    fun invokeWith(exception: CorruptionException): T
}
