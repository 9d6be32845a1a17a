/*
 * Pairs a billing product type with a token that is readable only through getToken.
 */
package app.billing

class BillingProduct(val productType: String, private val token: String) {
    fun getToken(): String = token
}
