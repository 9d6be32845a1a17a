/*
 * Tests crash-reporting support: breadcrumbs written to the crash log, cached settings read from
 * disk, and settings parsing by version. It also covers sending cached reports once settings
 * arrive, ordered background submission, and app-exception analytics events. Work that runs on
 * background workers is awaited by submitting an empty task and blocking on it. Outcomes are then
 * read from logs, the fake report server or files in a fresh temporary directory.
 */
package crashlytics

import android.os.Bundle
import app.callbacks.TaggedCallback
import app.plugin.bridge.MessagingBridge
import app.settings.Settings
import app.support.TaggedHandler
import base.ControllerHolder
import callbacks.CompletionCallback
import com.google.android.gms.tasks.SuccessContinuation
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl
import com.google.firebase.crashlytics.ReportServer
import files.FileStore
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own empty directory.
     */
    private val dir: File = Files.createTempDirectory("crash").toFile()

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun breadcrumbsGoToTheCrashLog() {
        val handler = TaggedHandler(null, 1)
        val bundle = Bundle()
        bundle.putString("item", "a")
        // Breadcrumbs recorded before any receiver is registered are dropped.
        handler.recordBreadcrumb(bundle, "ignored")
        val controller = CrashReportController()
        handler.registerEventReceiver(BreadcrumbHandler(controller))
        handler.recordBreadcrumb(bundle, "purchase")
        // The log is written on the common worker. Waiting on an empty task submitted afterwards
        // relies on that worker running tasks in order.
        controller.workers.common.submit {}.get()
        val entry = controller.log.single()
        assertTrue(entry.substringBefore(' ').toLong() >= 0)
        // Each entry is a non-negative timestamp, a space, then the marker and a JSON object
        // holding the event name and its parameters.
        assertEquals("\$A\$:{\"name\":\"purchase\",\"parameters\":{\"item\":\"a\"}}", entry.substringAfter(' '))
    }

    @Test
    fun cachedSettingsAreReadFromTheFilesFolder() {
        val handler = TaggedHandler(FileStore(dir))
        // A missing settings file and an unparsable one both read as null.
        assertNull(handler.readCachedSettings())
        val file = File(dir, "com.crashlytics.settings.json")
        file.writeText("""{"settings_version":3}""")
        assertEquals(3, handler.readCachedSettings()!!.getInt("settings_version"))
        file.writeText("{broken")
        assertNull(handler.readCachedSettings())
    }

    @Test
    fun settingsOfVersion3AreParsedAndOthersGiveDefaults() {
        val bridge = MessagingBridge(TaggedCallback(1), 1)
        val json = JSONObject("""{"settings_version":3,"cache_duration":60,"features":{"collect_reports":false,"collect_anrs":true}}""")
        val settings = bridge.parseSettings(json)
        assertEquals(listOf(3, 60, false, true),
            listOf(settings.settingsVersion, settings.cacheDurationSeconds, settings.collectReports, settings.collectAnrs))
        // Only version 3 is parsed. Version 2 gives defaults, with version 0 and `collectReports`
        // true, and logs why.
        val defaults = bridge.parseSettings(json.put("settings_version", 2))
        assertEquals(listOf(0, true), listOf(defaults.settingsVersion, defaults.collectReports))
        assertTrue(logged("FirebaseCrashlytics").contains(
            "Could not determine SettingsJsonTransform for settings version 2. Using default settings values."))
    }

    @Test
    fun cachedReportsAreSentOnceSettingsArrive() {
        File(dir, "report-1").writeText("crash")
        val server = ReportServer()
        val controller = ReportController(dir, server)
        val handler: SuccessContinuation<Any?, Any?> = TaggedHandler(ControllerHolder(controller), 1)
        // Null settings still complete successfully, but they only log a message and leave the
        // unsent-reports task open.
        assertTrue(handler.then(null).isSuccessful)
        assertTrue(logged("FirebaseCrashlytics").contains("Received null app settings at app startup. Cannot send cached reports"))
        assertFalse(controller.unsentReportsHandled.task.isComplete)

        assertTrue(handler.then(Settings(3, 60, 0, true, false)).isSuccessful)
        // Sending runs on the background worker, so the test waits for it before checking that the
        // report was uploaded and its file deleted.
        controller.backgroundWorker.executor.submit {}.get()
        assertEquals("crash", String(server.received["report-1"]!!))
        assertFalse(File(dir, "report-1").exists())
        assertTrue(controller.unsentReportsHandled.task.isComplete)
    }

    @Test
    fun submittedWorkRunsInOrder() {
        val handler = TaggedHandler(1, 0.toByte())
        val outcomes = CopyOnWriteArrayList<Any>()
        val done = CountDownLatch(3)
        val callback = object : CompletionCallback {
            override fun onSuccess(value: Any?) { outcomes.add(value!!); done.countDown() }
            override fun onFailure(t: Throwable) { outcomes.add(t.message!!); done.countDown() }
        }
        // The first task sleeps 50 ms yet still reports first, which shows that submitted work
        // runs one task at a time in order. The failure is passed to `onFailure` and does not stop
        // the third task.
        handler.submit({ Thread.sleep(50); "first" }, callback)
        handler.submit({ throw IllegalStateException("second failed") }, callback)
        handler.submit({ "third" }, callback)
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("first", "second failed", "third"), outcomes)
    }

    @Test
    fun appExceptionsAreLoggedAsAnalyticsEvents() {
        MessagingBridge(AnalyticsConnectorImpl(), 1).logAppException(Bundle())
        // An app exception is logged as an analytics event with origin clx and name `_ae`.
        assertTrue(logged("FA").single().startsWith("Logging event: origin=clx, name=_ae"))
    }
}
