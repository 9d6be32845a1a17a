/*
 * Uploads cached report files one at a time on an executor and deletes each one the server
 * accepts. A report that fails stays on disk for a later send.
 */
package crashlytics

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.ReportServer
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Sends the crash reports cached as files in [reportsDir] to [server].
 */
class ReportController(val reportsDir: File, server: ReportServer) {
    class BackgroundWorker {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    class ReportManager(private val reportsDir: File, private val server: ReportServer) {
        // Each report is deleted once the server has taken it. state is the transport state,
        // which this manager does not use.
        fun sendReports(executor: Executor, state: Any?) {
            // The work runs on the given executor, so sendReports can return before any upload
            // happens.
            executor.execute {
                // Reports go in name order; when listFiles returns null for a missing or
                // unreadable directory, there are no reports to send.
                for (report in reportsDir.listFiles().orEmpty().sortedBy { it.name }) {
                    // Each file is read fully into memory before it is uploaded.
                    if (server.upload(report.name, report.readBytes())) {
                        report.delete()
                    }
                }
            }
        }
    }

    val reportManager = ReportManager(reportsDir, server)
    val backgroundWorker = BackgroundWorker()
    val unsentReportsHandled = TaskCompletionSource<Void?>()

    companion object {
        @JvmStatic
        fun prepare(controller: ReportController) {
            // Creates the reports directory and any missing parents; it does nothing when they
            // already exist.
            controller.reportsDir.mkdirs()
        }
    }
}
