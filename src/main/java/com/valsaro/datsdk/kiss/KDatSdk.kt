/*
 * Creating an instance subscribes a logger for Status events and a placeholder handler for the
 * LDAT and EDAT ids on the shared KissProcessor bus.
 */
package com.valsaro.datsdk.kiss

class KDatSdk {
    init {
        KissProcessor.subscribe( KDatSdkEventLogger(this), setOf(EventType.Status.eventId))
        KissProcessor.subscribe(KDatSdkPlaceholderHandler(this), setOf(DatEvents.LDAT.eventId, DatEvents.EDAT.eventId))
    }

    class PlaceholderEvent : KissEvent()
    enum class DatEvents(val eventId: Int) {
        LDAT(10),
        EDAT(11),
        LTE_NETWORK(12),
        PrimaryAppParams(13),
    }
}
