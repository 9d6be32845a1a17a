/*
 * Single shared state with version zero; the private constructor keeps it the only instance.
 */
package state

class EmptyState private constructor() : PermissionState(0) {
    companion object {
        @JvmField
        val INSTANCE = EmptyState()
    }
}
