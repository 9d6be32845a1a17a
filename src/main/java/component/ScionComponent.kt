/*
 * Base type that keeps the scion object it was built with.
 */
package component

open class ScionComponent(val scion: Any)
