/*
 * Each child's path is the parent reference plus its key, so a/b with child c gives a/b/c, paired
 * with the child in a new IndexedNode.
 */
package snapshot

import database.PathKey
import nodes.DataSnapshot
import nodes.IndexedNode

/**
 * Gives each child of [entry] as an entry of its own, in child order.
 */
class ChildIterator(
    private val entry: SnapshotEntry,
    private val iterator: Iterator<Map.Entry<String, DataSnapshot>>
) : Iterator<SnapshotEntry> {
    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): SnapshotEntry {
        // next throws NoSuchElementException past the last child, as the underlying iterator does.
        val child = iterator.next()
        return SnapshotEntry(entry.reference.child(PathKey(child.key)), IndexedNode(child.value))
    }
}
