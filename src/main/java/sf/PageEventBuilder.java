package sf;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStop;

/**
 * Data of a page event (page_view, page_view_start, page_view_stop, page_view_adobe); the duration
 * is set only for a stop.
 */
public class PageEventBuilder extends PageViewStop {

    public static PageEventBuilder builder() {
        return new PageEventBuilder();
    }

    public PageEventBuilder setComponentIdInfo(String componentId) {
        setComponentId(componentId);
        return this;
    }

    public PageEventBuilder setPageIdentityBuilder(PageViewReferenceBuilder pageViewReferenceBuilder) {
        setSourcePageViewReference(pageViewReferenceBuilder);
        return this;
    }
}
