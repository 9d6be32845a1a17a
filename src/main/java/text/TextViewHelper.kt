/*
 * Wraps one TextView, fixed at construction.
 */
package text

import android.widget.TextView

class TextViewHelper(val textView: TextView)
