/*
 * Keeps the CrashReportController the breadcrumbs belong to.
 */
package crashlytics

class BreadcrumbHandler(val core: CrashReportController)
