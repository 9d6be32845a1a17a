// Plain stand-in for the FIDO service of Google Play services: it answers each request with the
// relying party and challenge it was given, and refuses a request without a challenge.
package com.google.android.gms.internal.fido

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import app.fido.FidoCallback
import app.fido.options.RequestOptions

class FidoServiceBinder : Binder(), FidoService {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun startRequest(callback: FidoCallback, options: RequestOptions) {
        if (options.challenge.isEmpty()) {
            callback.onError(IllegalArgumentException("The request has no challenge"))
            return
        }
        val answer = Bundle()
        answer.putString("rpId", options.rpId)
        answer.putByteArray("challenge", options.challenge)
        callback.onResult(answer)
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.gms.internal.fido.FidoService"
    }
}
