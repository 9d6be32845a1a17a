/*
 * Folds a new value at a path into an accumulated result.
 */
package tree

import database.PathKey

interface NodeVisitor<T, R> {
    fun apply(path: PathKey, newValue: T, value: R): R
}
