/*
 * Holds a single-thread executor for common work and a log list that can be read while entries are
 * added.
 */
package crashlytics

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Keeps the crash log: each entry is the milliseconds since [startTime] and a message.
 */
class CrashReportController {
    class Workers {
        val common: ExecutorService = Executors.newSingleThreadExecutor()
    }

    /**
     * Captured once, when the controller is built.
     */
    val startTime = System.currentTimeMillis()
    val workers = Workers()
    val log = CopyOnWriteArrayList<String>()
}
