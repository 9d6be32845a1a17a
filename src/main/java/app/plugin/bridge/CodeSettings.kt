/*
 * Keeps its builder and an optional language code, null until set.
 */
package app.plugin.bridge

class CodeSettings(val builder: CodeSettingsBuilder) {
    var languageCode: String? = null
}
