/*
 * Maps a code character to a SettingState; an unmapped character gives UNINITIALIZED.
 */
package app.measurement

object StateCodes {
    fun fromChar(code: Char): SettingState = when (code) {
        '+' -> SettingState.DEFAULT
        '0' -> SettingState.DENIED
        '1' -> SettingState.GRANTED
        else -> SettingState.UNINITIALIZED
    }
}
