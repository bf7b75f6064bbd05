package com.valsaro.myaccount.events.pojos.collector.event.eventdata;

/**
 * Event data with no fields beyond the common ones, as the server sends it.
 */
public class VanillaEventData extends BaseEventData {
}
