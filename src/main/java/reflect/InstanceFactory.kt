/*
 * Creates an instance of T on each call.
 */
package reflect

interface InstanceFactory<T> {
    fun createInstance(): T
}
