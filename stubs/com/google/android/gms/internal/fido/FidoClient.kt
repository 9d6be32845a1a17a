// Stand-in for the Play services FIDO client: a BaseGmsClient whose service is a FidoService.
package com.google.android.gms.internal.fido

import android.content.Context
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.common.internal.BaseGmsClient

class FidoClient(
    context: Context,
    looper: Looper,
    callbacks: BaseConnectionCallbacks,
    failedListener: BaseOnConnectionFailedListener
) : BaseGmsClient<FidoService>(context, looper, 148, callbacks, failedListener, null) {
    override fun getServiceDescriptor(): String = FidoServiceBinder.DESCRIPTOR

    override fun getStartServiceAction(): String = "com.google.android.gms.fido.START"

    override fun createServiceInterface(binder: IBinder): FidoService =
        binder.queryLocalInterface(FidoServiceBinder.DESCRIPTOR) as FidoService
}
