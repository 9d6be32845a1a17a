/*
 * Reads the insets of the context's current window from WindowManager metrics, which are available
 * from API level 30, and wraps them as WindowInsetsCompat without a view.
 */
package app.window.insets

import android.content.Context
import android.view.WindowInsets
import android.view.WindowManager

import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {
    fun getWindowInsets(context: Context): WindowInsetsCompat {
        val platformInsets: WindowInsets =
            context.getSystemService(WindowManager::class.java).currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets, null)
    }
}
