/*
 * Iterates a node's children in the key order of their sorted map.
 */
package nodes

class IndexedNode(val node: DataSnapshot) : Iterable<Map.Entry<String, DataSnapshot>> {
    override fun iterator(): Iterator<Map.Entry<String, DataSnapshot>> = node.children.entries.iterator()
}
