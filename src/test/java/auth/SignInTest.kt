/*
 * Tests password-reset mail sending and TOTP enrollment against a secondary `FirebaseApp` named
 * "other". The `FirebaseAuth` for that app has its language code and recorded mails reset before
 * each test. Reset mails and enrollment responses enter through task continuations wrapped in
 * `MessagingBridge` and `TaggedHandler`.
 */
package auth

import app.auth.AuthAppReference
import app.plugin.bridge.EmailResult
import app.plugin.bridge.MessagingBridge
import app.support.TaggedHandler
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.internal.firebase_auth_api.zzahy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * The named app is reused if it already exists, because `initializeApp` rejects a second app
     * with the same name.
     */
    private val app = FirebaseApp.getApps(RuntimeEnvironment.getApplication()).firstOrNull { it.name == "other" } ?: FirebaseApp.initializeApp(
        RuntimeEnvironment.getApplication(),
        FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("project").build(),
        "other"
    )
    /**
     * The auth instance is shared across tests, so its language and recorded mails are cleared
     * each time.
     */
    private val auth = FirebaseAuth.getInstance(app).apply { languageCode = null; api.sentMails.clear() }

    @Test
    fun passwordResetMailGoesToTheNamedApp() {
        val reset = MessagingBridge(AuthAppReference("other"), 1)
        // Without a language code the mail is sent with no settings. After "fr" is set, the
        // settings carry that language.
        reset.then(Tasks.forResult(EmailResult("a@b.c")))
        auth.languageCode = "fr"
        reset.then(Tasks.forResult(EmailResult("d@e.f")))
        val mails = auth.api.sentMails
        assertEquals(listOf("other a@b.c", "other d@e.f"), mails.map { it.appName + " " + it.email })
        assertNull(mails[0].settings)
        assertEquals("fr", mails[1].settings!!.languageCode)
    }

    @Test
    fun totpEnrollmentGivesTheResponseValues() {
        val handler = TaggedHandler(auth, 1)
        // The response values reach the enrollment in a different order. For example, 6 becomes
        // `verificationCode`, 30 becomes `secondValue` and 99 becomes `verificationCompleted`.
        val info = handler.then(Tasks.forResult<Any?>(zzahy("message", 30, 6, 99L, "secret", "session"))) as Task<*>
        val enrollment = info.result as MfaEnrollmentInfo
        assertEquals(
            listOf("session", "secret", 6, 30, 99L, "message"),
            with(enrollment) { listOf(sessionInfo, totpSecret, verificationCode, secondValue, verificationCompleted, localizedMessage) }
        )
        assertSame(auth, enrollment.auth)

        val failure = IllegalStateException("network")
        // A failed task's exception is passed on unchanged.
        assertSame(failure, (handler.then(Tasks.forException<Any?>(failure)) as Task<*>).exception)
        // Any other response type is rejected with an `IllegalArgumentException` whose message
        // names its class.
        val error = assertThrows(IllegalArgumentException::class.java) { handler.then(Tasks.forResult<Any?>(zzahs())) }
        assertTrue(error.message!!.contains(zzahs::class.java.name))
    }
}
