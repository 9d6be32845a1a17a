/*
 * Compare-and-set holder built on a static field updater, so each instance keeps a single volatile
 * field.
 */
package flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import symbols.Markers

/**
 * Holds one state, updated atomically; null is held as [Markers.NULL].
 */
class DataStore(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial ?: Markers.NULL

    /**
     * The comparison is by reference; to match a held null, pass Markers.NULL as expect.
     */
    fun compareAndSet(expect: Any?, update: Any?): Boolean = STATE_UPDATER.compareAndSet(this, expect, update)

    companion object {
        // The updater needs state to be a volatile Java field, which @Volatile and @JvmField
        // provide.
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<DataStore, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(DataStore::class.java, Any::class.java, "state")
    }
}
