/*
 * Maps queries to tags and reaches the cache through listenProvider.
 */
package database

import query.QuerySpec

class DataCollector(val listenProvider: DataCache) {
    val tags = HashMap<QuerySpec, Long>()

    fun removeTags(query: QuerySpec) {
        tags.remove(query)
    }

    /**
     * For example, a query at a/b ordered by x with no limit becomes the bare query at a/b.
     */
    companion object {
        // Queries that load all data share one listen on their path.
        @JvmStatic
        fun queryForListening(query: QuerySpec): QuerySpec =
            if (query.loadsAllData()) QuerySpec(query.path) else query
    }
}
