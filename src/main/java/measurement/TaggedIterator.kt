/*
 * Passes another iterator through unchanged, tagged with a kind.
 */
package measurement

class TaggedIterator(private val iterator: Iterator<*>, val kind: Int) : Iterator<Any?> {
    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): Any? = iterator.next()
}
