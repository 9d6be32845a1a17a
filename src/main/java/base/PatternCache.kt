/*
 * Holds a size limit and a map of cached regex Patterns; the map must be set before it is read.
 */
package base

import lru.BoundedMap

class PatternCache {
    var maxSize = 0
    lateinit var map: BoundedMap
}
