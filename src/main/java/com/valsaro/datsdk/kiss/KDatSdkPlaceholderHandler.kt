/*
 * Handler that KDatSdk subscribes for its LDAT and EDAT event ids.
 */
package com.valsaro.datsdk.kiss

internal class KDatSdkPlaceholderHandler(sdk: KDatSdk) : (KissEvent) -> Unit {
    override fun invoke(event: KissEvent) {
        event as KDatSdk.PlaceholderEvent
        throw NullPointerException()
    }
}
