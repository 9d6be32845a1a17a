// Stand-in for the billing library's helper that reads a billing result from an activity's intent.
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log
import app.billing.BillingResult

object BillingHelper {
    private const val ERROR = 6

    fun getBillingResultFromIntent(intent: Intent?, tag: String): BillingResult {
        val extras = intent?.extras
        if (extras == null || !extras.containsKey("RESPONSE_CODE")) {
            logWarn(tag, "Got null intent or no response code!")
            return BillingResult(ERROR, "An internal error occurred.")
        }
        return BillingResult(extras.getInt("RESPONSE_CODE"), extras.getString("DEBUG_MESSAGE", ""))
    }

    fun logWarn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
