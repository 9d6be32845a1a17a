/*
 * Helpers that check for null and turn billing results and purchase lists into plain maps and
 * lists for the platform channel.
 */
package app.common

import app.billing.BillingResult

object Utils {
    fun <T> checkNotNull(obj: T?, message: String): T {
        if (obj == null) {
            throw NullPointerException(message)
        }
        return obj
    }

    fun toPlatformBillingResult(result: BillingResult): Map<String, Any?> {
        // For example, code 0 with "ok" becomes responseCode 0 and debugMessage ok.
        return hashMapOf("responseCode" to result.responseCode, "debugMessage" to result.debugMessage)
    }

    // A null list stays null.
    fun toPlatformPurchaseList(purchases: List<*>?): List<Any?>? {
        // The list is copied, so later changes to the input do not reach the result.
        return purchases?.let { ArrayList(it) }
    }
}
