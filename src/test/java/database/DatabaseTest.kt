/*
 * Checks three roles of TaggedHandler, each picked by its constructor arguments: turning a
 * snapshot entry into a plain map, visiting paths to count missing values or collect writes, and
 * dropping listened queries whose views an update no longer holds. The tests build every input by
 * hand and assert only what comes out.
 */
package database

import app.support.TaggedHandler
import java.util.TreeMap
import nodes.DataSnapshot
import nodes.IndexedNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import query.QuerySpec
import query.QueryView
import snapshot.SnapshotEntry
import tree.ValueTree

class DatabaseTest {
    /**
     * Reads the map that the handler builds for the entry under the key snapshot; a target that is
     * not a Map makes the cast throw.
     */
    private fun snapshotOf(entry: SnapshotEntry) = (TaggedHandler(entry).target as Map<*, *>)["snapshot"]

    @Test
    fun snapshotBecomesAMap() {
        val children = TreeMap(mapOf("b" to DataSnapshot(2L), "a" to DataSnapshot("x")))
        // The numeric priority 5L is expected back as 5.0, and childKeys follow the TreeMap's key
        // order, a before b.
        val entry = SnapshotEntry(PathKey("users", "u1"), IndexedNode(DataSnapshot(null, children, DataSnapshot(5L))))
        assertEquals(
            mapOf("key" to "u1", "value" to mapOf("a" to "x", "b" to 2L), "priority" to 5.0, "childKeys" to listOf("a", "b")),
            snapshotOf(entry)
        )
        // A priority that is not a number stays as given, and an empty child map gives an empty
        // childKeys list.
        val leaf = SnapshotEntry(PathKey("n"), IndexedNode(DataSnapshot(1L, TreeMap(), DataSnapshot("p"))))
        assertEquals(mapOf("key" to "n", "value" to 1L, "priority" to "p", "childKeys" to listOf<String>()), snapshotOf(leaf))
    }

    @Test
    fun visitorsCountMissingPathsAndAddWrites() {
        val counter = TaggedHandler(ValueTree(mapOf(PathKey("a") to 1)), 23)
        // Path a is in the tree, so the count 2 comes back unchanged; the missing b adds one,
        // giving 3.
        assertEquals(2, counter.apply(PathKey("a"), null, 2))
        assertEquals(3, counter.apply(PathKey("b"), null, 2))

        val node = DataSnapshot("v")
        val writes = TaggedHandler(PathKey("base"), 27).apply(PathKey("x"), node, WriteSet()) as WriteSet
        // The write is keyed by the base path joined with the visited one, and it holds the same
        // node instance.
        assertSame(node, writes.writes[PathKey("base", "x")])
    }

    @Test
    fun visitorStopsListeningForRemovedViews() {
        val path = PathKey("p")
        val all = QuerySpec(path, "name")
        val limited = QuerySpec(path, "name", 10)
        val cache = DataCache()
        cache.listening.addAll(listOf(QuerySpec(path), limited))
        val collector = DataCollector(cache)
        collector.tags.putAll(mapOf(all to 1L, limited to 2L))
        val update = DataUpdate(arrayListOf(QueryView(limited), QueryView(all)))
        val visitor = TaggedHandler(collector, 1)

        visitor.apply(path, update, null)
        assertEquals(setOf(limited), cache.listening)
        assertEquals(setOf(limited), collector.tags.keys)

        // Visiting the empty path is expected to drop the limited spec as well, leaving both sets
        // empty.
        visitor.apply(PathKey(), update, null)
        assertEquals(setOf<QuerySpec>(), cache.listening)
        assertEquals(setOf<QuerySpec>(), collector.tags.keys)
    }
}
