/*
 * Robolectric tests of the billing glue: product lists, results of the proxy billing activity and
 * the purchases channel. Each test activity is built with a ResultReceiver that appends every
 * result code to codes, so assertions check the order in which codes arrive. warnings reads the
 * proxy activity's log messages. The purchases test replaces the Flutter messenger with one that
 * decodes each send and answers with a one-entry list.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.result.ActivityResult
import app.billing.messages.MessagesCodec
import app.billing.messages.PlatformPurchasesResponse
import app.flutter.BinaryMessenger
import app.plugin.bridge.MessagingBridge
import app.support.TaggedHandler
import com.android.billingclient.api.ProxyBillingActivityV2
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import result.DialogResult

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Shared by every activity in one test, so codes accumulate; the second external-offer case
     * expects 0 and then 6.
     */
    private val codes = ArrayList<Int>()

    private fun activity(): ProxyBillingActivityV2 {
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                codes.add(resultCode)
            }
        }
        // The receiver travels in the launching intent under result_receiver.
        val intent = Intent().putExtra("result_receiver", receiver)
        return Robolectric.buildActivity(ProxyBillingActivityV2::class.java, intent).create().get()
    }

    private fun warnings() = ShadowLog.getLogsForTag("ProxyBillingActivityV2").map { it.msg }

    @Test
    fun productListKeepsProductsOfOneType() {
        val handler = TaggedHandler(null, 1)
        handler.setProductList(arrayListOf(BillingProduct("subs", "t1"), BillingProduct("play_pass_subs", "t2")))
        assertEquals("t1", MessagingBridge(handler).getFirstToken())
        // Both an empty list and a list mixing subs with inapp are expected to be rejected with
        // these messages, while subs with play_pass_subs was accepted above.
        assertEquals("Product list cannot be empty.",
            assertThrows(IllegalArgumentException::class.java) { handler.setProductList(arrayListOf<Any>()) }.message)
        val mixed = arrayListOf(BillingProduct("subs", "t1"), BillingProduct("inapp", "t2"))
        assertEquals("All products should be of the same product type.",
            assertThrows(IllegalArgumentException::class.java) { handler.setProductList(mixed) }.message)
    }

    @Test
    fun externalOfferResultReachesTheReceiver() {
        val activity = activity()
        MessagingBridge(activity, 4).onActivityResult(ActivityResult(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)))
        assertEquals(listOf(0), codes)
        assertTrue(activity.isFinishing)
        assertFalse(warnings().any { it.startsWith("External offer") })

        // A cancelled result without data is expected to arrive as code 6 and log a warning, while
        // the OK result with code 0 logged none.
        MessagingBridge(activity(), 4).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(listOf(0, 6), codes)
        assertTrue(warnings().contains("External offer dialog finished with resultCode: 0 and billing's responseCode: 6"))
    }

    @Test
    fun alternativeBillingResultReachesTheReceiver() {
        val activity = activity()
        // The response code 3 from the intent is expected at the receiver and in the warning,
        // alongside resultCode -1 for RESULT_OK.
        TaggedHandler(activity, 1).onDialogResult(DialogResult(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 3)))
        assertEquals(listOf(3), codes)
        assertTrue(activity.isFinishing)
        assertTrue(warnings().contains("Alternative billing only dialog finished with resultCode -1 and billing's responseCode: 3"))
    }

    @Test
    fun purchasesAreSentToFlutter() {
        val sent = ArrayList<Pair<String, Any?>>()
        val messenger = object : BinaryMessenger {
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
                sent.add(channel to MessagesCodec.INSTANCE.decodeMessage(message))
                // The reply is a one-entry list holding null.
                callback!!.reply(MessagesCodec.INSTANCE.encodeMessage(arrayListOf<Any?>(null)))
            }
        }
        val bridge = MessagingBridge(TaggedHandler(messenger, 1), 2)
        // A null purchase list is expected to throw before anything is sent.
        assertThrows(IllegalStateException::class.java) { bridge.onPurchasesUpdated(BillingResult(0, "ok"), null) }
        assertTrue(sent.isEmpty())

        bridge.onPurchasesUpdated(BillingResult(0, "ok"), listOf("purchase"))
        val (channel, message) = sent.single()
        assertEquals("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated", channel)
        // The message is a list whose only entry is the response, which holds the billing result
        // as a map and the purchase list.
        val response = (message as List<*>).single() as PlatformPurchasesResponse
        assertEquals(mapOf("responseCode" to 0, "debugMessage" to "ok"), response.billingResult)
        assertEquals(listOf("purchase"), response.purchases)
    }
}
