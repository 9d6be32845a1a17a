/*
 * Holds rpId and the challenge bytes of a request.
 */
package app.fido.options

class RequestOptions(val rpId: String, val challenge: ByteArray)
