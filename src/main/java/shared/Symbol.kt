/*
 * Named marker object, compared by identity because equals is not overridden.
 */
package shared

class Symbol(val name: String)
