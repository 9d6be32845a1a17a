/*
 * Tests a FIDO request end to end under Robolectric. `request()` registers a `GmsServiceBroker`
 * around a `FidoServiceBinder` as the target of the FIDO start intent, connects a `FidoClient`,
 * and drains the main looper until the client is connected. It then passes `RequestOptions`
 * through `MessagingBridge` into a `TaskCompletionSource`. The tests read that source's task
 * straight away, so the task must already be settled when `request()` returns.
 */
package app.fido

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.fido.options.RequestOptions
import app.plugin.bridge.MessagingBridge
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.common.internal.GmsServiceBroker
import com.google.android.gms.internal.fido.FidoClient
import com.google.android.gms.internal.fido.FidoServiceBinder
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FidoTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun request(challenge: ByteArray): TaskCompletionSource<Any> {
        // One object serves as both the connection callbacks and the failure listener that
        // `FidoClient` takes. Its methods do nothing because the connection is checked through
        // `isConnected` instead.
        val listener = object : BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {
            override fun onConnected(hint: Bundle?) {}
            override fun onConnectionSuspended(cause: Int) {}
            override fun onConnectionFailed(result: ConnectionResult) {}
        }
        val client = FidoClient(context, Looper.getMainLooper(), listener, listener)
        // Makes `bindService` for the start intent resolve to the broker. Without this
        // registration, `connect` would have no service to bind.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.fido.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "Broker"),
            GmsServiceBroker(FidoServiceBinder())
        )
        client.connect(object : BaseGmsClient.ConnectionProgressReportCallbacks {
            override fun onReportServiceBinding(result: ConnectionResult) {
                // The remote service is fetched only after a successful binding, which is what
                // moves the client into the connected state.
                if (result.isSuccess) client.getRemoteService(null, emptySet())
            }
        })
        // Binding results arrive as messages on the main looper, so it must be drained before
        // `isConnected` is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(client.isConnected)
        val source = TaskCompletionSource<Any>()
        MessagingBridge(FidoApiClient(context), RequestOptions("example.com", challenge)).accept(client, source)
        return source
    }

    @Test
    fun requestIsAnsweredByTheConnectedService() {
        // The answer is a `Bundle` that echoes the options back: rpId "example.com" and challenge
        // bytes {1, 2}.
        val answer = request(byteArrayOf(1, 2)).task.result as Bundle
        assertEquals("example.com", answer.getString("rpId"))
        assertArrayEquals(byteArrayOf(1, 2), answer.getByteArray("challenge"))
    }

    @Test
    fun serviceFailureReachesTheTask() {
        // An empty challenge makes the request fail, and that failure is carried as the task's
        // exception with this message.
        assertEquals("The request has no challenge", request(ByteArray(0)).task.exception!!.message)
    }
}
