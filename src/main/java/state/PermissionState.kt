/*
 * Base of the permission states, each of which has a version number.
 */
package state

abstract class PermissionState(val version: Int)
