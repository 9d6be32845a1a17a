/*
 * Holds the session info, TOTP secret, two Int values, a Long value and a message, with the
 * FirebaseAuth they belong to.
 */
package auth

import com.google.firebase.auth.FirebaseAuth

class MfaEnrollmentInfo(
    val sessionInfo: String,
    val totpSecret: String,
    val verificationCode: Int,
    val secondValue: Int,
    val verificationCompleted: Long,
    val localizedMessage: String,
    val auth: FirebaseAuth
)
