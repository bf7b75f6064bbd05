package sf;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;

import java.util.UUID;

/**
 * The source page view reference of an analytics event, built from the ids PageUUID keeps.
 */
public class PageViewReferenceBuilder extends PageViewReference {

    public static PageViewReferenceBuilder builder(UUID viewUuid, String pageId, UUID fetchUuid, UUID pageUuid) {
        PageViewReferenceBuilder builder = new PageViewReferenceBuilder();
        builder.setViewUuid(text(viewUuid));
        builder.setPageId(pageId);
        builder.setFetchUuid(text(fetchUuid));
        builder.setPageUuid(text(pageUuid));
        return builder;
    }

    private static String text(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }
}
