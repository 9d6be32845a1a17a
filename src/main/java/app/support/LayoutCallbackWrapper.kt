/*
 * Ties a layout callback to its activity and executor, and remembers the last LayoutInfo, which is
 * null at first.
 */
package app.support

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer
import window.LayoutInfo

class LayoutCallbackWrapper(val activity: Activity, val executor: Executor, val callback: Consumer<LayoutInfo>) {
    var lastInfo: LayoutInfo? = null
}
