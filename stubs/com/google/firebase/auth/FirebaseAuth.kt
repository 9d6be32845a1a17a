// Plain stand-in for the sign-in service: it keeps the password reset mails that it is asked to send.
package com.google.firebase.auth

import app.plugin.bridge.CodeSettings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(val app: FirebaseApp) {
    var languageCode: String? = null
    val api = Api()

    class Api {
        class ResetMail(val appName: String, val settings: CodeSettings?, val email: String?)

        val sentMails = ArrayList<ResetMail>()

        fun sendPasswordResetEmail(app: FirebaseApp, settings: CodeSettings?, email: String?): Task<Void?> {
            /**
             * Records the request and succeeds at once, where the real service sends the mail
             * through its backend.
             */
            sentMails.add(ResetMail(app.name, settings, email))
            return Tasks.forResult(null)
        }
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseAuth = instances.getOrPut(app.name) { FirebaseAuth(app) }
    }
}
