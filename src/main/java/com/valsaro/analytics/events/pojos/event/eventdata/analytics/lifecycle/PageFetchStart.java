/*
 * Extends LifecycleEvent with a single page_identity object mapped for Gson. It can be set through
 * setPageIdentity or the chainable withPageIdentity, which returns this PageFetchStart so the
 * inherited with* calls can follow.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageFetchStart extends LifecycleEvent
{

    @SerializedName("page_identity")
    @Expose
    private PageIdentity pageIdentity;

    /**
     * 
     * @return
     *     The pageIdentity
     */
    public PageIdentity getPageIdentity() {
        return pageIdentity;
    }

    /**
     * 
     * @param pageIdentity
     *     The page_identity
     */
    public void setPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    public PageFetchStart withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

}
