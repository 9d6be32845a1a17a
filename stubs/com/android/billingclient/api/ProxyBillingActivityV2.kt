// Stand-in for the Play billing library's proxy activity: it keeps the receiver of the result.
package com.android.billingclient.api

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver

class ProxyBillingActivityV2 : Activity() {
    var resultReceiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultReceiver = intent.getParcelableExtra("result_receiver", ResultReceiver::class.java)
    }
}
