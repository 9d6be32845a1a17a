/*
 * Tests how `MessagingBridge` reads stored messages from the messaging shared preferences and how
 * it removes them. Each message is kept as JSON under its id, and a comma-terminated id list lives
 * under `notification_ids`. The bridge singleton is cleared and the application context is set
 * before every test, so `getInstance` reads the current preferences.
 */
package app.plugin.bridge

import android.content.Context
import app.messaging.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredMessageTest {
    private val prefs by lazy {
        // This is the same preferences file the bridge reads, so the test can seed entries and
        // inspect them.
        RuntimeEnvironment.getApplication().getSharedPreferences("io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE)
    }

    @Before
    fun setUp() {
        ContextHolder.applicationContext = RuntimeEnvironment.getApplication()
        // Clearing the shared instance keeps one test's bridge from carrying over into the next.
        MessagingBridge.sharedInstance = null
    }

    @Test
    fun storedMessageIsReadAndRemoved() {
        prefs.edit().putString("b", """{"data":{"n":1,"tags":["x",{"y":2}]}}""").putString("notification_ids", "a,b,c,").commit()
        val bridge = MessagingBridge.getInstance()
        // The stored JSON becomes nested maps and lists under "message", and "to" is filled with
        // the key the message was stored under.
        val message = bridge.getStoredMessage("b")!!["message"] as Map<*, *>
        assertEquals("b", message["to"])
        assertEquals(mapOf("n" to 1, "tags" to listOf("x", mapOf("y" to 2))), message["data"])
        bridge.removeNotificationId("b")
        assertNull(bridge.getStoredMessage("b"))
        // Removing "b" deletes its message and drops "b," from the id list, keeping the trailing
        // comma on the remaining ids.
        assertEquals("a,c,", prefs.getString("notification_ids", null))
    }

    @Test
    fun badJsonGivesNull() {
        prefs.edit().putString("bad", "{not json").commit()
        // Malformed JSON yields null rather than an exception.
        assertNull(MessagingBridge.getInstance().getStoredMessage("bad"))
    }
}
