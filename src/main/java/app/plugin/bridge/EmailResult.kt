/*
 * Carries an email address, which may be null.
 */
package app.plugin.bridge

class EmailResult(val email: String?)
