/*
 * Holds a dialog flag, a content view and a dialog; requireContentView throws
 * IllegalStateException while the view is null.
 */
package fragment

import android.app.Dialog
import android.view.View

class DialogScreen(var showsDialog: Boolean) {
    var contentView: View? = null
    var dialog: Dialog? = null

    fun requireContentView(): View =
        contentView ?: throw IllegalStateException("DialogScreen $this does not have a content view")
}
