/*
 * Appends one entry to the controller's log, for example "1500 started".
 */
package crashlytics

class LogTask(val core: CrashReportController, val elapsed: Long, val message: String, val kind: Int) : Runnable {
    override fun run() {
        core.log.add("$elapsed $message")
    }
}
