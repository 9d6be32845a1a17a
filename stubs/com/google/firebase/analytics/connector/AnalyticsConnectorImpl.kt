// Plain stand-in for the analytics service: it logs each event it is given.
package com.google.firebase.analytics.connector

import android.os.Bundle
import android.util.Log

class AnalyticsConnectorImpl {
    fun logEvent(origin: String, name: String, params: Bundle) {
        // Only writes to the log, where the library's connector checks the origin and event and
        // forwards them to analytics.
        Log.i("FA", "Logging event: origin=$origin, name=$name, params=$params")
    }
}
