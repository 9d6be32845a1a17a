/*
 * Engagement time in milliseconds, which reset sets back to zero.
 */
package app.measurement

class SessionState {
    var engagementMillis = 0L

    fun reset() {
        engagementMillis = 0L
    }
}
