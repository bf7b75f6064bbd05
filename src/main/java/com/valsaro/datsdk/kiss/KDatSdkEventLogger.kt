/*
 * Logs the name and message of each Status event delivered to it by KissProcessor.
 */
package com.valsaro.datsdk.kiss

import com.valsaro.exceptionhandlersdk.utils.AsdkLog

internal class KDatSdkEventLogger(sdk: KDatSdk) : (KissEvent) -> Unit {
    override fun invoke(event: KissEvent) {
        // Only Status ids are subscribed for this handler, so events are expected to be
        // StatusEvent.
        val data = (event as StatusEvent)
        AsdkLog.d("Name: ${data.name} - Msg: ${data.message}")
    }
}
