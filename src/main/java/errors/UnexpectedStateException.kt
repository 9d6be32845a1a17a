/*
 * IllegalStateException whose message and field carry the given code.
 */
package errors

class UnexpectedStateException(val code: Int) : IllegalStateException("Unexpected state, code $code")
