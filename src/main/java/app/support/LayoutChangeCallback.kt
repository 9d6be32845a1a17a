/*
 * Receives an activity's new layout.
 */
package app.support

import android.app.Activity
import window.LayoutInfo

interface LayoutChangeCallback {
    fun onLayoutChanged(activity: Activity, newLayout: LayoutInfo)
}
