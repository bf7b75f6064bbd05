package sf;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdobeInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AppSettingsEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.InfoObjectEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.InstallReferrerDetails;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.UserInfoEventData;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle.LifecycleEvent;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.pr.analyticssdk.sdk.activationid.SubscriberDetails;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent.SoftwareInformation;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.AnalyticsEventModelBuilder;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.GenericControlClickBuilder;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.GenericEventModelBuilder;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The sink of the analytics SDK: wraps each event's data in a collector event, stamps the common
 * fields, posts it to the event collector and offers it to the registered providers (Adobe).
 */
public class EventHandler {
    static final String ANALYTICS_SDK_ID = "com.valsaro.pr.analyticssdk";

    public void handleAnalyticsEvent(String eventType, AnalyticsEventModelBuilder model) {
        post(eventType, new ModelEventData(model));
    }

    public void handleControlClickEvent(String eventType, GenericControlClickBuilder controlClick) {
        post(eventType, controlClick);
    }

    public void handleGenericEvent(String eventType, GenericEventModelBuilder genericEvent) {
        post(eventType, genericEvent);
    }

    public void handleLifecycleEvent(String eventType, LifeCycleEventBuilder lifeCycleEvent) {
        post(eventType, lifeCycleEvent);
    }

    public void handlePageEvent(String eventType, PageEventBuilder pageEvent) {
        post(eventType, pageEvent);
    }

    public void handlePageViewStop(PageEventBuilder pageEvent) {
        post("analytics.activity.page_view_stop", pageEvent);
    }

    public void handleNotificationClickEvent(NotificationClickEvent notificationClickEvent) {
        post("analytics.useraction.notification_click", notificationClickEvent);
    }

    public void handleAdobeInfo(AdobeInfoEvent adobeInfoEvent) {
        post("analytics.info.adobe_info", new AdobeInfoEventData().withAdobeInfo(adobeInfoEvent));
    }

    public void handleAppSettingInfo(List<Setting> settings) {
        post("analytics.info.app_settings", new AppSettingsEventData().withAppSettings(settings));
    }

    public void handleInstallReferrerDetailsInfo(InstallReferrerDetailsInfo info) {
        post("analytics.info.install_referrer_details", new InstallReferrerDetails()
                .withInstallReferrer(info.getInstallReferrer())
                .withInstallBeginTime(info.getInstallBeginTime())
                .withReferrerClickTimestamp(info.getReferrerClickTimeStamp()));
    }

    public void userInfoDetails() {
        post("analytics.info.user_info", new UserInfoEventData().withUserInfo(SubscriberDetails.getInstance().getPublished()));
    }

    private void post(String eventType, BaseEventData data) {
        if (eventType == null || data == null) {
            AnalyticsSdkLog.e("Dropping an analytics event without type or data.");
            return;
        }
        Context context = TmoAnalyticsSdk.getContext();
        if (context == null) {
            AnalyticsSdkLog.e("TmoAnalyticsSdk is not initialized; dropping " + eventType);
            return;
        }
        stamp(data);
        ClientSideEvent event = new ClientSideEvent();
        event.setEventType(eventType);
        event.setTimestamp(new Date());
        event.setClientVersion(SoftwareInformation.getInstance().getComponentVersion());
        event.setEventData(data);
        try {
            EventCollector.getEventCollector(context).postEvent(event);
        } catch (IllegalStateException e) {
            AnalyticsSdkLog.e("Event collector unavailable; dropping " + eventType, e);
            return;
        }
        TmoAnalyticsSdk.sendEventToAdobe(Collections.singletonList(event));
    }

    private static void stamp(BaseEventData data) {
        if (data.getClientEventId() == null) data.setClientEventId(UUID.randomUUID().toString());
        SoftwareInfo app = new SoftwareInfo()
                .withComponentId(SoftwareInformation.getInstance().getComponentId())
                .withComponentVersion(SoftwareInformation.getInstance().getComponentVersion());
        if (data instanceof EventDataWithSession) {
            EventDataWithSession session = (EventDataWithSession) data;
            session.setTimestamp(new Date());
            session.setDoNotSellFlag(TmoAnalyticsSdk.getDoNotSell());
            session.setSoftwareInfo(app);
        }
        SoftwareInfo sdk = new SoftwareInfo().withComponentId(ANALYTICS_SDK_ID);
        if (data instanceof AnalyticsEvent) {
            AnalyticsEvent analytics = (AnalyticsEvent) data;
            analytics.setAnalyticsSdk(sdk);
            if (analytics.getComponentId() == null) analytics.setComponentId(app.getComponentId());
            if (analytics.getCampaignId() == null) analytics.setCampaignId(CardTreatment.getInstance().getCampaignId());
        } else if (data instanceof LifecycleEvent) {
            LifecycleEvent lifecycle = (LifecycleEvent) data;
            lifecycle.setAnalyticsSdk(sdk);
            if (lifecycle.getComponentId() == null) lifecycle.setComponentId(app.getComponentId());
        } else if (data instanceof InfoObjectEvent) {
            InfoObjectEvent info = (InfoObjectEvent) data;
            info.setAnalyticsSdk(sdk);
            if (info.getComponentId() == null) info.setComponentId(app.getComponentId());
        }
    }

    /** An analytics model whose own fields are written into the event data beside the common ones. */
    @JsonAdapter(ModelEventData.Serializer.class)
    static final class ModelEventData extends AnalyticsEventWithPage {
        private final transient AnalyticsEventModelBuilder model;

        ModelEventData(AnalyticsEventModelBuilder model) {
            this.model = model;
        }

        static final class Serializer implements JsonSerializer<ModelEventData> {
            @Override
            public JsonElement serialize(ModelEventData src, Type typeOfSrc, JsonSerializationContext context) {
                Gson gson = new Gson();
                JsonObject out = gson.toJsonTree(src, AnalyticsEventWithPage.class).getAsJsonObject();
                JsonElement fields = gson.toJsonTree(src.model);
                if (fields.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : fields.getAsJsonObject().entrySet()) {
                        if (!out.has(entry.getKey())) out.add(entry.getKey(), entry.getValue());
                    }
                }
                return out;
            }
        }
    }
}
