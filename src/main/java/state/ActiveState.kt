/*
 * Permission state variant that carries a version.
 */
package state

class ActiveState(version: Int) : PermissionState(version)
