/*
 * Looks up values by exact path; an absent path gives null.
 */
package tree

import database.PathKey

class ValueTree(private val values: Map<PathKey, Any?>) {
    fun find(path: PathKey): Any? = values[path]
}
