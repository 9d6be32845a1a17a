/*
 * Base fragment, identified by its who string, with a result hook that subclasses override.
 */
package app.fragment

import android.content.Intent

open class Fragment(val who: String) {
    // A fragment that does not handle results ignores them.
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
