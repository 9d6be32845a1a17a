/*
 * Builds Settings either from a settings JSON object or from fixed defaults, and uses the clock to
 * compute the expiry.
 */
package app.measurement

import app.callbacks.TaggedCallback
import app.settings.Settings

import org.json.JSONObject

/**
 * Kind 20 reads settings JSON of version 3; kind 19 ignores the JSON and gives the defaults.
 */
class JsonTransform(val kind: Int) {
    fun buildFromJson(clock: TaggedCallback, json: JSONObject): Settings {
        if (kind != 20) {
            // Any kind other than 20 gets the defaults; for example, at now = 1000 ms, expiresAt
            // is 1000 + 3600000 = 3601000.
            return Settings(0, 3600, clock.getCurrentTimeMillis() + 3600 * 1000L, true, false)
        }
        val cacheDuration = json.optInt("cache_duration", 3600)
        // getJSONObject and getInt throw JSONException when features or settings_version is
        // missing; the other keys fall back to defaults.
        val features = json.getJSONObject("features")
        // expires_at, when present, is used as is; otherwise, for example, cache_duration 60 at
        // now 1000 gives 1000 + 60000 = 61000.
        val expiresAt = if (json.has("expires_at")) json.getLong("expires_at")
            else clock.getCurrentTimeMillis() + cacheDuration * 1000L
        return Settings(
            json.getInt("settings_version"),
            cacheDuration,
            expiresAt,
            features.optBoolean("collect_reports", true),
            features.optBoolean("collect_anrs", false)
        )
    }
}
