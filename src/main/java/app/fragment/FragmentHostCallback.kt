/*
 * Gives a host access to its FragmentManager.
 */
package app.fragment

class FragmentHostCallback(val fragmentManager: FragmentManager)
