/*
 * Another permission state variant carrying a version.
 */
package state

class LimitedState(version: Int) : PermissionState(version)
