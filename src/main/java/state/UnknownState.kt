/*
 * Permission state variant holding a version number.
 */
package state

class UnknownState(version: Int) : PermissionState(version)
