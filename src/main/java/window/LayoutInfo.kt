/*
 * A layout described by its bounding rectangle.
 */
package window

import android.graphics.Rect

class LayoutInfo(val bounds: Rect)
