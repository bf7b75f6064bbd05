package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * A page became visible; the page is named by the source page view reference.
 */
public class PageViewStart extends AnalyticsEventWithPage {
}
