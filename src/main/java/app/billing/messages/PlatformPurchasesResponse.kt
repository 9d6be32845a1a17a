/*
 * Serializable carrier of a billing result map and a purchase list, both null until set.
 */
package app.billing.messages

import java.io.Serializable

class PlatformPurchasesResponse : Serializable {
    var billingResult: Map<String, Any?>? = null
    var purchases: List<Any?>? = null
}
