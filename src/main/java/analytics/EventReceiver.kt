/*
 * Receives a breadcrumb as a named Bundle of parameters.
 */
package analytics

import android.os.Bundle

interface EventReceiver {
    fun recordBreadcrumb(bundle: Bundle, name: String)
}
