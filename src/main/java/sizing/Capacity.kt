/*
 * For example, n 12, numerator 4, denominator 3 and extra 1 give 12*4/3+1 = 17, using integer
 * division.
 */
package sizing

object Capacity {
    // A hash table capacity that holds n entries: n * numerator / denominator + extra.
    fun compute(n: Int, numerator: Int, denominator: Int, extra: Int): Int = n * numerator / denominator + extra
}
