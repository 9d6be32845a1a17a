/*
 * Tests screen-level callbacks: layout changes routed to per-activity wrappers, activity results
 * delivered to fragments, dialog content attachment and PDF document creation. Each test builds
 * the target object directly, wraps it in `TaggedHandler` or `MessagingBridge`, invokes the
 * callback, and checks the state it left behind or the logs.
 */
package app.support

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.fragment.Fragment
import app.fragment.FragmentHostCallback
import app.fragment.FragmentManager
import app.fragment.LaunchedFragmentInfo
import app.plugin.bridge.MessagingBridge
import com.shockwave.pdfium.PdfiumCore
import fragment.DialogScreen
import java.io.File
import java.util.concurrent.Executor
import java.util.function.Consumer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import window.LayoutInfo

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun layoutChangesReachTheActivitysWrappers() {
        val received = ArrayList<LayoutInfo>()
        val backend = LayoutBackend()
        val activities = List(2) { Robolectric.buildActivity(Activity::class.java).get() }
        // A direct executor runs each consumer on the calling thread, so `received` is filled
        // before the assertions run.
        val wrappers = activities.map { LayoutCallbackWrapper(it, Executor { task -> task.run() }, Consumer { info -> received.add(info) }) }
        backend.callbacks.addAll(wrappers)
        val info = LayoutInfo(Rect(0, 0, 10, 20))
        // Only the wrapper registered for the matching activity receives the info and keeps it as
        // `lastInfo`. The other wrapper stays null.
        TaggedHandler(backend, 1).onLayoutChanged(activities[0], info)
        assertEquals(listOf(info), received)
        assertSame(info, wrappers[0].lastInfo)
        assertNull(wrappers[1].lastInfo)
    }

    @Test
    fun activityResultsReachTheLaunchingFragment() {
        val results = ArrayList<String>()
        val manager = FragmentManager()
        manager.fragmentStore.active["f1"] = object : Fragment("f1") {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                results.add("$requestCode $resultCode ${data?.action}")
            }
        }
        // Each result takes the next launched entry in order. The first is "ghost", which is not
        // active, so it only logs a warning. The second delivers request code 7 with `RESULT_OK`
        // (-1) to f1. The third finds nothing left and logs a second warning.
        manager.launchedFragments.addAll(listOf(LaunchedFragmentInfo("ghost", 1), LaunchedFragmentInfo("f1", 7)))
        val bridge = MessagingBridge(manager, 1)
        repeat(3) { bridge.onActivityResult(ActivityResult(Activity.RESULT_OK, Intent("done"))) }
        assertEquals(listOf("7 -1 done"), results)
        val warnings = ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        assertEquals("Activity result delivered for unknown Fragment ghost", warnings[0])
        assertEquals("No Activities were started for result for $bridge", warnings[1])

        manager.stateSaved = true
        // Noting that state is not saved through the host callback clears the manager's
        // `stateSaved` flag.
        MessagingBridge(FragmentHostCallback(manager), 1).noteStateNotSaved()
        assertFalse(manager.stateSaved)
    }

    @Test
    fun dialogObserverActsOnlyForAnOwnerOfAShownDialog() {
        val owner = object : LifecycleOwner {
            override val lifecycle: Lifecycle
                get() = error("not used")
        }
        // A screen that is not showing a dialog ignores the owner. A showing screen ignores a null
        // owner, and it throws while it has no content view.
        TaggedHandler(DialogScreen(false), 1).onChanged(owner)
        val shown = DialogScreen(true)
        TaggedHandler(shown, 1).onChanged(null)
        assertThrows(IllegalStateException::class.java) { TaggedHandler(shown, 1).onChanged(owner) }
        shown.contentView = View(context)
        shown.dialog = Dialog(Robolectric.buildActivity(Activity::class.java).get())
        // Once a content view and a dialog exist, a non-null owner moves the content view into the
        // dialog window's content frame.
        TaggedHandler(shown, 1).onChanged(owner)
        assertSame(shown.dialog!!.window!!.decorView.findViewById<View>(android.R.id.content), shown.contentView!!.parent)
    }

    @Test
    fun pdfDocumentsOpenFromBytesAndFromAUri() {
        val core = PdfiumCore(context)
        val bytes = "%PDF-1.4".toByteArray()
        // A document built from bytes keeps those bytes and the given password. A `Uri` to a file
        // yields the same bytes from the file.
        val fromBytes = MessagingBridge(bytes, 1).createDocument(context, core, "pw")
        assertArrayEquals(bytes, fromBytes.bytes)
        assertEquals("pw", fromBytes.password)
        val file = File.createTempFile("doc", ".pdf")
        file.writeBytes(bytes)
        assertArrayEquals(bytes, TaggedHandler(Uri.fromFile(file), 1).openPdfDocument(context, core, null).bytes)
    }
}
