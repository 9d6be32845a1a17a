/*
 * The four states a setting can take, starting from UNINITIALIZED.
 */
package app.measurement

enum class SettingState {
    UNINITIALIZED, DEFAULT, DENIED, GRANTED
}
