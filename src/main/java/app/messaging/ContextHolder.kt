/*
 * Process-wide holder of the application Context; reading it before it is set throws.
 */
package app.messaging

import android.content.Context

object ContextHolder {
    lateinit var applicationContext: Context
}
