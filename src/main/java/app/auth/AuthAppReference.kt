/*
 * Holds the name of an app, fixed at construction.
 */
package app.auth

class AuthAppReference(val appName: String)
