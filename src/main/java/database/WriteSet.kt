/*
 * Maps paths to written snapshots; a second write at the same path replaces the first in the new
 * set.
 */
package database

import nodes.DataSnapshot

/**
 * Immutable: each added write gives a new set.
 */
class WriteSet(val writes: Map<PathKey, DataSnapshot> = emptyMap()) {
    fun addWrite(path: PathKey, node: DataSnapshot): WriteSet = WriteSet(writes + (path to node))
}
