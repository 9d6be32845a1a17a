// Stand-in for the service broker of Google Play services: it hands every client the one service.
package com.google.android.gms.common.internal

import android.os.Bundle
import android.os.IBinder

class GmsServiceBroker(private val service: IBinder) : IGmsServiceBroker.Stub() {
    override fun getService(callbacks: IGmsCallbacks, request: GetServiceRequest?) {
        callbacks.onPostInitComplete(0, service, Bundle())
    }
}
