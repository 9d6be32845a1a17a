/*
 * Null check that throws NullPointerException with the given message.
 */
package checks

import app.common.Utils

object Checks {
    fun <T> requireNonNull(obj: T?, message: String): T = Utils.checkNotNull(obj, message)
}
