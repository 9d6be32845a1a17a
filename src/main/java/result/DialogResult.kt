/*
 * Result code and optional Intent data of a finished dialog.
 */
package result

import android.content.Intent

class DialogResult(val resultCode: Int, val data: Intent?)
