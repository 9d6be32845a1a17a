/*
 * getValue returns the leaf value when there are no children, and otherwise a new map of each
 * child's value, built recursively: children a=1 and b=2 give {a=1, b=2}. A missing priority reads
 * as a null leaf.
 */
package nodes

import java.util.SortedMap
import java.util.TreeMap

/**
 * A leaf value, or children by key; either may carry a priority node.
 */
class DataSnapshot(
    private val value: Any?,
    val children: SortedMap<String, DataSnapshot> = TreeMap(),
    private val priority: DataSnapshot? = null
) {
    fun getValue(): Any? = if (children.isEmpty()) value else HashMap(children.mapValues { it.value.getValue() })

    fun priority(): DataSnapshot = priority ?: DataSnapshot(null)

    fun childCount(): Int = children.size
}
