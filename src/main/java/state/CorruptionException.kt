/*
 * IOException for corrupt data, with an optional cause.
 */
package state

import java.io.IOException

class CorruptionException(message: String, cause: Throwable? = null) : IOException(message, cause)
