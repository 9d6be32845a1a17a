/*
 * The set of queries being listened to; stopping a query that is not in the set does nothing.
 */
package database

import query.QuerySpec

class DataCache {
    val listening = HashSet<QuerySpec>()

    fun stopListening(query: QuerySpec) {
        listening.remove(query)
    }
}
