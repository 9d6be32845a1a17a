/*
 * Holds a deque of launched fragments, the store of active fragments and a saved-state flag that
 * noteStateNotSaved clears.
 */
package app.fragment

import java.util.ArrayDeque

class FragmentManager {
    val launchedFragments = ArrayDeque<LaunchedFragmentInfo>()
    val fragmentStore = FragmentStore()
    var stateSaved = false

    fun noteStateNotSaved() {
        stateSaved = false
    }
}
