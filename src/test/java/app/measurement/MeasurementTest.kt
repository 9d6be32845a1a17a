/*
 * Tests measurement sessions, event logging, log routing, consent sources and session meta-data.
 * Most tests go through the shared `host`, whose event logger records each event with its origin,
 * name and params. Each test then checks those events, the host prefs, or the last Robolectric log
 * line. The session bridge wraps a `SessionController` on the main looper and is flagged
 * initialized before any call is made.
 */
package app.measurement

import android.os.Bundle
import android.os.Looper
import android.util.Log
import app.plugin.bridge.MessagingBridge
import app.support.TaggedHandler
import java.io.IOException
import java.util.EnumMap
import kotlin.time.Duration.Companion.minutes
import measurement.ConsentConfig
import measurement.ConsentHolder
import measurement.ConsentSource
import measurement.ConsentType
import measurement.MeasurementLogger
import measurement.NetworkCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MeasurementTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = MeasurementHost(app)
    private val bridge = MessagingBridge(SessionController(host, Looper.getMainLooper()).apply { initialized = true }, 1)

    /**
     * Each event is rendered as "origin name", for example "auto _s", so whole event sequences can
     * be compared as string lists.
     */
    private fun events() = host.eventLogger.events.map { it.origin + " " + it.name }

    /**
     * Renders a log entry as "type tag msg", where type is the numeric `Log` priority, for example
     * "6 FA ...".
     */
    private fun lastLog() = ShadowLog.getLogs().last().let { "${it.type} ${it.tag} ${it.msg}" }

    @Test
    fun timedOutSessionStartsANewOne() {
        host.prefs.referrer.set("ref")
        // Engagement is set to a nonzero value so the test can show that starting a session resets
        // it to 0.
        host.getSessionState().engagementMillis = 5
        // The timestamp is in milliseconds, and the session id is in seconds: 12_345_678 / 1000 =
        // 12_345. A timed-out update logs `_s` carrying `_sid`, then `_ssr` carrying the referrer
        // as `_ffr`. It also stores the id as a user property and in prefs, and clears the
        // pending-session flag.
        bridge.updateSession(12_345_678, false)
        assertEquals(listOf("auto _s", "auto _ssr"), events())
        assertEquals(12_345L, host.eventLogger.events[0].params!!.getLong("_sid"))
        assertEquals("ref", host.eventLogger.events[1].params!!.getString("_ffr"))
        assertEquals(12_345L, host.eventLogger.userProperties["_sid"])
        assertEquals(12_345L, host.prefs.sessionId.get())
        assertEquals(0L, host.getSessionState().engagementMillis)
        assertFalse(host.prefs.startNewSession.get())

        // One minute later the session is still live, so no event is logged and only
        // `lastActiveTime` moves, to 12_405_678.
        bridge.updateSession(12_345_678 + 60_000, false)
        assertEquals(2, events().size)
        assertEquals(12_405_678L, host.prefs.lastActiveTime.get())
    }

    @Test
    fun disabledMeasurementStartsNoSession() {
        // With measurement disabled, `startSession` does nothing: no events, `lastActiveTime`
        // stays 0, and the pending flag set here survives.
        host.enabled = false
        host.prefs.startNewSession.set(true)
        bridge.startSession(1_000)
        assertEquals(emptyList<String>(), events())
        assertEquals(0L, host.prefs.lastActiveTime.get())
        assertEquals(true, host.prefs.startNewSession.get())
    }

    @Test
    fun newSessionStartsAtOnceOnlyInTheForeground() {
        bridge.checkForNewSession()
        assertEquals(listOf("auto _s"), events())

        // The last-active time is cleared so a new session would be due. The process importance is
        // then set to 400, which is `IMPORTANCE_CACHED` and not foreground. In that state the
        // check logs nothing and only marks `startNewSession`, so a session can start later.
        host.prefs.lastActiveTime.set(0)
        val info = android.app.ActivityManager.RunningAppProcessInfo("app", android.os.Process.myPid(), null)
        info.importance = 400
        shadowOf(app.getSystemService(android.app.ActivityManager::class.java)).setProcesses(listOf(info))
        bridge.checkForNewSession()
        assertEquals(1, events().size)
        assertEquals(true, host.prefs.startNewSession.get())
    }

    @Test
    fun eventsAreLoggedOnTheScheduler() {
        // Events sent through `MeasurementService` are posted to its scheduler, so that looper is
        // drained before the events are checked. These events carry origin "app".
        val service = MeasurementService(host)
        MessagingBridge(service, 1).logEvent("app-id", "purchase", Bundle())
        shadowOf(service.getScheduler().looper).idle()
        assertEquals(listOf("app purchase"), events())

        // A null app id logs this error under tag FA and logs no event.
        MessagingBridge(service, 1).logEvent(null, "purchase", null)
        assertEquals("${Log.ERROR} FA AppId not known when logging event, purchase", lastLog())

        // Wrapped around the event logger with 16, the bridge acts on the client side. An empty
        // app id produces an `auto _err` event, while a real one throws.
        val clientSide = MessagingBridge(host.eventLogger, 16)
        clientSide.logEvent("", "ignored", null)
        assertEquals("auto _err", events().last())
        assertEquals("Unexpected call on client side",
            assertThrows(IllegalStateException::class.java) { clientSide.logEvent("app-id", "x", null) }.message)
    }

    @Test
    fun logLevelsPickTheirSinks() {
        val handler = TaggedHandler(ConsentHolder(ConsentConfig(MeasurementLogger())), 1)
        // Each case is level, first flag, second flag and args, mapped to the expected log line.
        // Levels map 1 to VERBOSE, 2 to ERROR, 3 to DEBUG, 4 to INFO and 5 to WARN. The first flag
        // chooses FA-SVC. Otherwise the second flag chooses FA. With neither flag, ERROR and WARN
        // go to FA-Internal and the other levels to FA. Args are appended after ", ", except that
        // four args leave just "m".
        val cases = listOf(
            listOf(2, true, false, listOf("a")) to "${Log.ERROR} FA-SVC m, a",
            listOf(2, false, false, listOf("a", "b")) to "${Log.ERROR} FA-Internal m, a, b",
            listOf(2, false, true, listOf("a", "b", "c")) to "${Log.ERROR} FA m, a, b, c",
            listOf(5, true, true, listOf<Any>()) to "${Log.WARN} FA-SVC m",
            listOf(5, false, false, listOf(1)) to "${Log.WARN} FA-Internal m, 1",
            listOf(5, false, true, listOf(1)) to "${Log.WARN} FA m, 1",
            listOf(1, false, false, listOf(1)) to "${Log.VERBOSE} FA m, 1",
            listOf(4, false, false, listOf(1)) to "${Log.INFO} FA m, 1",
            listOf(3, false, false, listOf(1, 2, 3, 4)) to "${Log.DEBUG} FA m",
        )
        for ((args, expected) in cases) {
            handler.zza(args[0] as Int, "m", args[3] as List<*>, args[1] as Boolean, args[2] as Boolean)
            assertEquals(expected, lastLog())
        }
    }

    @Test
    fun consentSourcesAreRecorded() {
        val handler = TaggedHandler(17, 0.toByte())
        // Each recorded priority sets the second character of the five-character code. For
        // example, -30 gives "14000" and 30 gives "13000".
        for ((priority, source) in listOf(-30 to "4", -20 to "1", -10 to "2", 0 to "1", 30 to "3", 7 to "0")) {
            handler.recordSource(ConsentType.AD_STORAGE, priority)
            assertEquals("1${source}000", handler.toString())
        }
        // Setting `AD_PERSONALIZATION` to TCF writes 4 into the last position. The `AD_STORAGE`
        // slot keeps the 0 left by priority 7.
        handler.setSource(ConsentType.AD_PERSONALIZATION, ConsentSource.TCF)
        assertEquals("10004", handler.toString())

        val sources = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        // The sources are copied when the handler is built, so the map entry added afterwards does
        // not appear.
        val copy = TaggedHandler(sources)
        sources[ConsentType.AD_STORAGE] = ConsentSource.API
        assertEquals("10000", copy.toString())

        assertEquals(SettingState.GRANTED, MessagingBridge.fromCode("1").target)
        // Only "1" maps to GRANTED. A null code, an empty code and an unrecognised code such as
        // "10" all give UNINITIALIZED.
        for (code in listOf(null, "", "10")) {
            assertEquals(SettingState.UNINITIALIZED, MessagingBridge.fromCode(code).target)
        }
    }

    @Test
    fun sessionSettingsComeFromMetaData() {
        // With no meta-data present, the setting reads as null rather than a default value.
        assertNull(TaggedHandler(app).readSessionsEnabled())
        val metaData = Bundle()
        metaData.putBoolean("firebase_sessions_enabled", false)
        metaData.putDouble("firebase_sessions_sampling_rate", 0.5)
        // The timeout is stored in seconds: 1800 seconds is read back as 30 minutes.
        metaData.putInt("firebase_sessions_sessions_restart_timeout", 1800)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
        val handler = TaggedHandler(app)
        assertEquals(false, handler.readSessionsEnabled())
        assertEquals(0.5, handler.readSamplingRate()!!, 0.0)
        assertEquals(30.minutes, handler.readSessionRestartTimeout())
    }

    @Test
    fun networkFailuresReachTheCallback() {
        // A failed upload is logged as a warning listing the request id, the status and the
        // exception.
        TaggedHandler(NetworkCallback(host.logger), 1).onRequestFailed("r1", 500, IOException("down"), null, null)
        assertEquals("${Log.WARN} FA Upload failed, r1, 500, java.io.IOException: down", lastLog())
    }
}
