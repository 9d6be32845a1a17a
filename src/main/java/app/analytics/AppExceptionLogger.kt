/*
 * Logs an app exception whose details travel in a Bundle.
 */
package app.analytics

import android.os.Bundle

interface AppExceptionLogger {
    fun logAppException(bundle: Bundle)
}
