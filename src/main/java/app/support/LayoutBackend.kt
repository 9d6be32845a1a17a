/*
 * Holds layout callbacks in a list that can be iterated while others are added.
 */
package app.support

import java.util.concurrent.CopyOnWriteArrayList

class LayoutBackend {
    val callbacks = CopyOnWriteArrayList<LayoutCallbackWrapper>()
}
