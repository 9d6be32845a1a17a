/*
 * Wraps one EditText, fixed at construction.
 */
package app.text

import android.widget.EditText

class EditTextHelper(val editText: EditText)
