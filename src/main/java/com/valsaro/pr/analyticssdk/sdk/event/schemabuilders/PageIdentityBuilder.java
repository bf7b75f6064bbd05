package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import java.util.UUID;

/**
 * The page identity of a lifecycle event, built from the ids PageUUID keeps for the page.
 */
public class PageIdentityBuilder extends PageIdentity {

    public static PageIdentityBuilder builder(String pageId, UUID fetchUuid, UUID pageUuid) {
        PageIdentityBuilder builder = new PageIdentityBuilder();
        builder.setPageId(pageId);
        builder.setFetchUuid(fetchUuid == null ? null : fetchUuid.toString());
        builder.setPageUuid(pageUuid == null ? null : pageUuid.toString());
        return builder;
    }
}
