// Stand-in for the sign-in library's base response type.
package com.google.android.gms.internal.firebase_auth_api

open class zzahs
