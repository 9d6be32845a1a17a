/*
 * Equal by path, order and limit, so equal specs share map and set entries.
 */
package query

import database.PathKey

/**
 * A query at [path]; without a [limit] it loads all the data there, whatever its [orderBy].
 */
data class QuerySpec(val path: PathKey, val orderBy: String? = null, val limit: Int? = null) {
    fun loadsAllData(): Boolean = limit == null
}
