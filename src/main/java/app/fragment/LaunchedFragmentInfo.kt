/*
 * Pairs a fragment's who key with the request code it launched with.
 */
package app.fragment

class LaunchedFragmentInfo(val who: String, val requestCode: Int)
