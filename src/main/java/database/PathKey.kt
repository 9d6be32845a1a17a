/*
 * A path as a list of keys, equal by content; child appends keys, so a/b plus c gives a/b/c.
 */
package database

data class PathKey(val keys: List<String>) {
    constructor(vararg keys: String) : this(keys.toList())

    fun isEmpty(): Boolean = keys.isEmpty()

    fun child(path: PathKey): PathKey = PathKey(keys + path.keys)

    fun lastKey(): String? = keys.lastOrNull()
}
