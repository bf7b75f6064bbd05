package com.valsaro.datsdk.kiss

/**
 * Events built without an id default to Undefined, so they reach only subscribers of that id.
 */
open class KissEvent constructor(val eventType: Int = EventType.Undefined.eventId)
