/*
 * Empty builder type that holds no state.
 */
package app.plugin.bridge

class CodeSettingsBuilder
