/*
 * Tests state handling in three parts. A DataStore wrapper should pass updates and reads straight
 * through to the file. A handler's permission state should follow fixed replacement rules. A
 * corruption handler should build replacement data from the exception it gets.
 */
package state

import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import app.plugin.bridge.MessagingBridge
import app.support.TaggedHandler
import errors.UnexpectedStateException
import flow.DataStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import symbols.Markers

class StateTest {
    /**
     * Stores a value as the raw bytes of a String; the empty default means the first update sees
     * an empty string, so appending gives a.
     */
    private object TextSerializer : Serializer<Any?> {
        override val defaultValue: Any? = ""

        override suspend fun readFrom(input: InputStream): Any? = String(input.readBytes())

        override suspend fun writeTo(t: Any?, output: OutputStream) = output.write((t as String).toByteArray())
    }

    @Test
    fun dataStoreWrapperPassesThrough() = runBlocking {
        val file = File(Files.createTempDirectory("store").toFile(), "text")
        val store = MessagingBridge(DataStoreFactory.create(TextSerializer) { file })
        assertEquals("a", store.updateData { "$it" + "a" })
        assertEquals("ab", store.updateData { "$it" + "b" })
        assertEquals("ab", store.data.first())
        assertEquals("ab", file.readText())
    }

    @Test
    fun permissionStateFollowsItsRules() {
        val handler = TaggedHandler(13, 0.toByte())
        assertSame(EmptyState.INSTANCE, handler.getCurrentState())
        val limited = LimitedState(1)
        handler.updateState(limited)
        // An equal LimitedState leaves the first instance in place, which assertSame checks.
        handler.updateState(LimitedState(1))
        assertSame(limited, handler.getCurrentState())
        val active = ActiveState(2)
        handler.updateState(active)
        // A LimitedState that comes after an ActiveState is ignored.
        handler.updateState(LimitedState(9))
        assertSame(active, handler.getCurrentState())

        val store = handler.target as DataStore
        // The state is set on the store directly here; an UnknownState may still be replaced.
        store.state = UnknownState(5)
        handler.updateState(limited)
        assertSame(limited, handler.getCurrentState())

        // Markers.NULL reads back as null, and updating from it, or from a PermissionState
        // subclass the handler does not list, throws UnexpectedStateException.
        store.state = Markers.NULL
        assertNull(handler.getCurrentState())
        assertThrows(UnexpectedStateException::class.java) { handler.updateState(limited) }
        store.state = object : PermissionState(1) {}
        assertThrows(UnexpectedStateException::class.java) { handler.updateState(limited) }
    }

    @Test
    fun corruptionHandlerProducesNewData() {
        val handler = TaggedHandler { e: CorruptionException -> "fresh after " + e.message }
        assertEquals("fresh after bad bytes", handler.invokeWith(CorruptionException("bad bytes")))
    }
}
