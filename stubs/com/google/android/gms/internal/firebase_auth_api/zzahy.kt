// Stand-in for the sign-in library's TOTP enrollment response.
package com.google.android.gms.internal.firebase_auth_api

class zzahy(
    private val localizedMessage: String,
    private val secondValue: Int,
    private val verificationCode: Int,
    private val verificationCompleted: Long,
    private val totpSecret: String,
    private val sessionInfo: String
) : zzahs() {
    fun zza(): String = localizedMessage
    fun zzb(): Int = secondValue
    fun zzc(): Int = verificationCode
    fun zzd(): Long = verificationCompleted
    fun zze(): String = totpSecret
    fun zzf(): String = sessionInfo
}
