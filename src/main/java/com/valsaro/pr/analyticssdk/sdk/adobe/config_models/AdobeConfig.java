/*
 * Gson-bound Adobe settings: privacy sharing flags, extension registration flags and the lists of
 * state and action event definitions. The first classification query calls initialize, which
 * indexes both lists into HashMaps keyed by event type. isStateEvent, isActionEvent and
 * getAdobeEventForEvent answer from those maps. isCandidateAdobeEvent combines type membership
 * with the per-event campaign id requirement. Maps are built once, so lists replaced through the
 * setters after initialization are not reindexed.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdobeConfig {

    /**
     * As final fields with literal initializers these are constant variables, which is what lets
     * getApplicationId use them as switch case labels.
     */
    private final String DEVELOPMENT = "development";
    private final String STAGING = "staging";
    private final String PRODUCTION = "production";
    /**
     * Event-type lookups built by initialize; each stays null while its list is null.
     */
    private HashMap<String, AdobeEvent> stateEventsSet = null;
    private HashMap<String, AdobeEvent>  actionEventsSet = null;
    /**
     * Becomes true after the first initialize even if both lists were null, so later list
     * assignments are only indexed by an explicit initialize call.
     */
    private boolean initialized = false;

    @SerializedName("environment")
    private String environment;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("share_user_location")
    private Boolean shareUserLocation;

    @SerializedName("share_advertising_id")
    private Boolean shareAdvertisingId;

    @SerializedName("share_ip_address")
    private Boolean shareIpAddress;

    /**
     * Has no SerializedName, so its JSON key is the field name, enabled.
     */
    @Expose
    private Boolean enabled;

    @SerializedName("state_events")
    private List<StateEvent> stateEvents = null;

    @SerializedName("action_events")
    private List<ActionEvent> actionEvents = null;

    @SerializedName("track_lifecycle_metrics")
    private Boolean trackLifecycleMetrics;

    @SerializedName("register_analytics_extension")
    private Boolean registerAnalyticsExtension;

    @SerializedName("register_campaign_extension")
    private Boolean registerCampaignExtension;

    @SerializedName("register_identity_extension")
    private Boolean registerIdentityExtension;

    @SerializedName("register_lifecycle_extension")
    private Boolean registerLifecycleExtension;

    @SerializedName("register_signal_extension")
    private Boolean registerSignalExtension;

    @SerializedName("register_user_profile_extension")
    private Boolean registerUserProfileExtension;

    public String getAppId() {
        // Without an explicit app_id the id comes from the environment, for example "staging"
        // gives "ADOBE_LAUNCH_APP_ID_STAGING"; environment must then be non-null, since the switch
        // throws on null.
        return (appId == null) ? getApplicationId(this.environment) : appId;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setShareUserLocation(Boolean shareUserLocation) {
        this.shareUserLocation = shareUserLocation;
    }

    public Boolean getShareUserLocation() {
        return shareUserLocation;
    }

    public void setShareAdvertisingId(Boolean shareAdvertisingId) {
        this.shareAdvertisingId = shareAdvertisingId;
    }

    public Boolean getShareAdvertisingId() {
        return shareAdvertisingId;
    }

    public void setShareIpAddress(Boolean shareIpAddress) {
        this.shareIpAddress = shareIpAddress;
    }

    public Boolean getShareIpAddress() {
        return shareIpAddress;
    }

    public void setActionEvents(List<ActionEvent> actionEvents) {
        this.actionEvents = actionEvents;
    }

    public void setStateEvents(List<StateEvent> stateEvents) {
        this.stateEvents = stateEvents;
    }

    public void setTrackLifecycleMetrics(Boolean trackLifecycleMetrics) {
        this.trackLifecycleMetrics = trackLifecycleMetrics;
    }

    public void setRegisterAnalyticsExtension(Boolean registerAnalyticsExtension) {
        this.registerAnalyticsExtension = registerAnalyticsExtension;
    }

    public void setRegisterCampaignExtension(Boolean registerCampaignExtension) {
        this.registerCampaignExtension = registerCampaignExtension;
    }

    public void setRegisterIdentityExtension(Boolean registerIdentityExtension) {
        this.registerIdentityExtension = registerIdentityExtension;
    }

    public void setRegisterLifecycleExtension(Boolean registerLifecycleExtension) {this.registerLifecycleExtension = registerLifecycleExtension; }

    public void setRegisterSignalExtension(Boolean registerSignalExtension) {
        this.registerSignalExtension = registerSignalExtension;
    }

    public void setRegisterUserProfileExtension(Boolean registerUserProfileExtension) {
        this.registerUserProfileExtension = registerUserProfileExtension;
    }

    public List<ActionEvent> getActionEvents() {
        return this.actionEvents;
    }

    public List<StateEvent> getStateEvents() {
        return this.stateEvents;
    }

    public Boolean getTrackLifecycleMetrics() {
        return this.trackLifecycleMetrics;
    }

    public Boolean getRegisterAnalyticsExtension() {
        return this.registerAnalyticsExtension;
    }

    public Boolean getRegisterCampaignExtension() {
        return this.registerCampaignExtension;
    }

    public Boolean getRegisterIdentityExtension() {
        return this.registerIdentityExtension;
    }

    public Boolean getRegisterLifecycleExtension() { return this.registerLifecycleExtension; }

    public Boolean getRegisterSignalExtension() {
        return this.registerSignalExtension;
    }

    public Boolean getRegisterUserProfileExtension() {
        return this.registerUserProfileExtension;
    }

    private String getApplicationId(String env) {
        String appId;
        // Matches are exact and case-sensitive; any other environment string yields null.
        switch (env) {
            case PRODUCTION:
                appId = "ADOBE_LAUNCH_APP_ID_PRODUCTION";
                break;
            case STAGING:
                appId = "ADOBE_LAUNCH_APP_ID_STAGING";
                break;
            case DEVELOPMENT:
                appId = "ADOBE_LAUNCH_APP_ID_DEVELOPMENT";
                break;
            default:
                appId = null;
                break;
        }
        return appId;
    }

    public boolean isCandidateAdobeEvent(ClientSideEvent event){
        if(!initialized) { initialize();}
        // For example, an action type with campaign_id_required true whose AnalyticsEvent data has
        // an empty campaign id returns false.
        if(isStateEvent(event) || isActionEvent(event)){
            if(getCampaignIdRequired(event)){
                return hasCampaignId(event);
            }
            return true;
        }
        return false;
    }

    public AdobeEvent getAdobeEventForEvent(ClientSideEvent event){
        if(!initialized) { initialize(); }
        // State definitions win when a type appears in both lists.
        if(stateEventsSet != null && stateEventsSet.containsKey(event.getEventType())) {
            return stateEventsSet.get(event.getEventType());
        }else if (actionEventsSet.containsKey(event.getEventType())){
            return actionEventsSet.get(event.getEventType());
        }
        return null;
    }

    public boolean getCampaignIdRequired(ClientSideEvent event){
        // Returns false when neither state events nor action events are configured.
        if(event != null && (stateEventsSet != null || actionEventsSet != null)){
            // Reads the maps directly without initializing, so it relies on a prior initialize;
            // before that both maps are null and it returns false.
            AdobeEvent debugEvent = (stateEventsSet != null) ? stateEventsSet.get(event.getEventType()) : null;
            if(debugEvent != null){
                return debugEvent.getCampaignIdRequired();
            }
            else {
            		AdobeEvent debugEventActionEvent = actionEventsSet.get(event.getEventType());
            		if(debugEventActionEvent == null){
	            	   // A type found in neither map is treated as requiring a campaign id.
	            	   return true;
	                }else {
	                	return debugEventActionEvent.getCampaignIdRequired();	
	                }
            }
        }
        return false;
    }

    public boolean hasCampaignId(ClientSideEvent event){
        if(event != null){
            BaseEventData dataObj = event.getEventData();
            // Only AnalyticsEvent data carries a campaign id; any other data type counts as having
            // none.
            if(dataObj != null && dataObj instanceof AnalyticsEvent){
                String val = ((AnalyticsEvent) dataObj).getCampaignId();
                // StringUtils.isNotEmpty rejects both null and "".
                if(StringUtils.isNotEmpty(val)){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isActionEvent(ClientSideEvent event){
        if(!initialized){ initialize();}
        if(event != null && actionEventsSet != null){
            // Membership is an exact match on the event type string.
            return actionEventsSet.containsKey(event.getEventType());
        }
        return false;
    }

    public boolean isStateEvent(ClientSideEvent event){
        if(!initialized) {initialize();}
        if(event != null && stateEventsSet != null){
            return stateEventsSet.containsKey(event.getEventType());
        }
        return false;
    }

    public void initialize(){

        // A map already built is never rebuilt, so repeated calls leave it unchanged.
        if(stateEventsSet == null && stateEvents != null) {
            stateEventsSet = new HashMap<>();
            for (int i = 0; i < stateEvents.size(); i++) {
                AdobeEvent event = stateEvents.get(i);
                // Duplicate event types keep the last definition in the list, since put
                // overwrites.
                stateEventsSet.put(event.getEventType(), event);
            }
        }
        if(actionEventsSet == null && actionEvents != null){
            actionEventsSet = new HashMap<>();
            for (int i =0; i< actionEvents.size(); i++){
                AdobeEvent event = actionEvents.get(i);
                actionEventsSet.put(event.getEventType(), event);
            }
        }
        this.initialized = true;
    }

}
