/*
 * A view bound to one query spec.
 */
package query

class QueryView(val query: QuerySpec)
