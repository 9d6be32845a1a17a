/*
 * Holds one number pattern as a string.
 */
package app.phone

class NumberDesc(val pattern: String)
