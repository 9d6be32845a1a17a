/*
 * Pairs a path with the indexed node found there.
 */
package snapshot

import database.PathKey
import nodes.IndexedNode

class SnapshotEntry(val reference: PathKey, val indexedNode: IndexedNode)
