/*
 * Holds one controller object of any type.
 */
package base

class ControllerHolder(val controller: Any)
