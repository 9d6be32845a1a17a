/*
 * Shared marker symbols, one instance of each per process.
 */
package symbols

import shared.Symbol

object Markers {
    // Stands in a store for null.
    @JvmField
    val NULL = Symbol("NULL")
}
