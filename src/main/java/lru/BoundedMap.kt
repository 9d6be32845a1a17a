/*
 * An access-ordered LinkedHashMap; for example, with maxSize 2, adding a third entry drops the one
 * read or written longest ago.
 */
package lru

import base.PatternCache
import java.util.regex.Pattern

/**
 * Least recently used first: past the cache's maxSize the eldest entry is dropped.
 */
class BoundedMap(private val cache: PatternCache, capacity: Int) : LinkedHashMap<String, Pattern>(capacity, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pattern>?): Boolean = size > cache.maxSize
}
