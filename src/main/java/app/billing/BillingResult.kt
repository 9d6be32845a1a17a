/*
 * Holds the response code and debug message of a billing call, both read-only.
 */
package app.billing

class BillingResult(val responseCode: Int, val debugMessage: String)
