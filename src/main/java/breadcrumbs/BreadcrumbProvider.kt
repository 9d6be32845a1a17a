/*
 * Registers a handler for breadcrumbs; the handler may be null.
 */
package breadcrumbs

import crashlytics.BreadcrumbHandler

interface BreadcrumbProvider {
    fun registerEventReceiver(handler: BreadcrumbHandler?)
}
