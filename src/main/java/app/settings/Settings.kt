/*
 * Immutable settings, with the cache duration in seconds and the expiry in milliseconds.
 */
package app.settings

class Settings(
    val settingsVersion: Int,
    val cacheDurationSeconds: Int,
    val expiresAtMillis: Long,
    val collectReports: Boolean,
    val collectAnrs: Boolean
)
