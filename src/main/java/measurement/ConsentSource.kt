/*
 * Where a consent setting came from, each source with its own one-character code.
 */
package measurement

enum class ConsentSource(val code: Char) {
    UNSET('0'), API('1'), MANIFEST('2'), INITIALIZATION('3'), TCF('4')
}
