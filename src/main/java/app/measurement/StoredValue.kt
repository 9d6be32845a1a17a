/*
 * Reads fall back to default when the key is absent. Writes choose the typed setter from the
 * value's runtime type.
 */
package app.measurement

import android.content.SharedPreferences

/**
 * One Boolean, Long or String value kept in SharedPreferences under [key].
 */
class StoredValue<T>(private val prefs: SharedPreferences, private val key: String, private val default: T) {
    /**
     * The unchecked cast relies on the stored type matching T.
     */
    @Suppress("UNCHECKED_CAST")
    fun get(): T = (prefs.all[key] ?: default) as T

    fun set(value: T) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value as String?)
        }
        // apply writes to disk in the background, but later reads on the same SharedPreferences
        // already see the new value.
        editor.apply()
    }
}
