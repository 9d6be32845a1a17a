// Stand-in for the FIDO service interface of Google Play services.
package com.google.android.gms.internal.fido

import android.os.IInterface
import app.fido.FidoCallback
import app.fido.options.RequestOptions

interface FidoService : IInterface {
    fun startRequest(callback: FidoCallback, options: RequestOptions)
}
