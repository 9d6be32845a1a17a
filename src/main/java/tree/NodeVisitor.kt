package tree

import database.PathKey

interface NodeVisitor<T, R> {
    fun apply(t: PathKey, newValue: T, value: R): R
}
