/*
 * The views of one update; completeView throws NoSuchElementException when hasCompleteView is
 * false.
 */
package database

import query.QueryView

class DataUpdate(private val views: ArrayList<QueryView>) {
    fun hasCompleteView(): Boolean = views.any { it.query.loadsAllData() }

    fun completeView(): QueryView = views.first { it.query.loadsAllData() }

    fun queryViews(): List<QueryView> = views
}
