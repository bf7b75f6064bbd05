package sf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleStopEvent;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.CardIdentityBuilder;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.PageIdentityBuilder;

/**
 * Data of a lifecycle event; which fields are set depends on the event type.
 */
public class LifeCycleEventBuilder extends LifecycleStopEvent {
    @SerializedName("page_identity")
    @Expose
    private PageIdentity pageIdentity;
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    @SerializedName("download_state")
    @Expose
    private Boolean downloadState;
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_reason")
    @Expose
    private String statusReason;
    @SerializedName("session_started")
    @Expose
    private Boolean sessionStarted;
    @SerializedName("deeplink_destination")
    @Expose
    private String deepLinkDestination;
    @SerializedName("deeplink_redirect")
    @Expose
    private String deepLinkRedirect;
    @SerializedName("ext_campaign_id")
    @Expose
    private String deepLinkCampaignId;

    public static LifeCycleEventBuilder builder() {
        return new LifeCycleEventBuilder();
    }

    public LifeCycleEventBuilder setComponentIdInfo(String componentId) {
        setComponentId(componentId);
        return this;
    }

    public LifeCycleEventBuilder setPageIdentityBuilder(PageIdentityBuilder pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public LifeCycleEventBuilder setCardIdentityBuilder(CardIdentityBuilder cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public LifeCycleEventBuilder setdownLoadState(boolean downloadState) {
        this.downloadState = downloadState;
        return this;
    }

    public LifeCycleEventBuilder setStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public LifeCycleEventBuilder setStatusReason(String statusReason) {
        this.statusReason = statusReason;
        return this;
    }

    public LifeCycleEventBuilder setIsSessionStarted(boolean sessionStarted) {
        this.sessionStarted = sessionStarted;
        return this;
    }

    public LifeCycleEventBuilder setEventClientId(String clientEventId) {
        setClientEventId(clientEventId);
        return this;
    }

    public LifeCycleEventBuilder setDeepLinkDestination(String deepLinkDestination) {
        this.deepLinkDestination = deepLinkDestination;
        return this;
    }

    public LifeCycleEventBuilder setDeepLinkRedirect(String deepLinkRedirect) {
        this.deepLinkRedirect = deepLinkRedirect;
        return this;
    }

    public LifeCycleEventBuilder setDeepLinkCampaignId(String deepLinkCampaignId) {
        this.deepLinkCampaignId = deepLinkCampaignId;
        return this;
    }

    public PageIdentity getPageIdentity() {
        return pageIdentity;
    }

    public CardIdentity getCardIdentity() {
        return cardIdentity;
    }
}
