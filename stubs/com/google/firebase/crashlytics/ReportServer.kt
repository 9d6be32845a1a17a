// Stand-in for the crash-report server: it keeps each report that is uploaded to it.
package com.google.firebase.crashlytics

import java.util.concurrent.ConcurrentHashMap

class ReportServer {
    val received = ConcurrentHashMap<String, ByteArray>()

    fun upload(name: String, body: ByteArray): Boolean {
        received[name] = body
        return true
    }
}
