/*
 * Forwards the SDK's client-side events, lifecycle changes, advertising id, identity sync and
 * push-notification interactions to the Adobe Mobile SDK through MobileCore and Identity, with
 * most calls gated by flags on TmoAdobeSdkConfig. fetchExperienceCloudId caches the Experience
 * Cloud ID in a field when Adobe's callback fires. sendEventToAdobe later stamps that cached id
 * onto each event, so events sent before the fetch completes carry null. Each event is flattened
 * to a string map, gets the id, is filtered for location and IP by pIIData, and is sent as a
 * trackAction or a trackState depending on how the config classifies its type.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.VisitorID;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.popsigning.ContextUtils;
import com.valsaro.pr.analyticssdk.sdk.AdobeErrorCallback;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.ExperienceCloudIdCallback;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsProvider;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import java.util.HashMap;
import java.util.Map;

public class TmoAdobeSdkProvider implements TmoAnalyticsProvider {
    /**
     * Action codes written into the "action" entry by trackingNotifications; its switch matches
     * the literals 1, 2 and 7, not these fields.
     */
    public static int LOCAL_OPEN = 1;
    public static int LOCAL_CLICK = 2;
    public static int LOCAL_IMPRESSIONS = 7;
    /**
     * Set only by a successful, non-null fetchExperienceCloudId callback; until then null is what
     * gets stamped onto events.
     */
    private String experienceCloudId = null;
    /**
     * Holds the last value delivered by appendVisitorInfoForURL, null or not.
     */
    private String encodedURL = null;
    private TmoAdobeSdkConfig tmoAdobesdkConfig;

    /**
     * The config is kept for the provider's lifetime, and each public method reads its flags at
     * call time, so flag changes take effect on the next call.
     */
    public TmoAdobeSdkProvider(TmoAdobeSdkConfig args) {
        this.tmoAdobesdkConfig = args;
    }

    @Override
    public void fetchExperienceCloudId(final ExperienceCloudIdCallback callback) {
        if(tmoAdobesdkConfig.isIdentifyEnabled()) {
        	// The id arrives through this callback, not as a return value, so the field and
        	// TmoAnalyticsSdk are only updated once Adobe answers.
        	Identity.getExperienceCloudId(new AdobeErrorCallback<String>() {
                @Override
                public void call(String value) {
                    // A null id changes nothing: the cached value stays as it was and the caller's
                    // callback is not invoked at all.
                    if (value != null) {
                        experienceCloudId = value;
                        TmoAnalyticsSdk.setExperienceCloudId(experienceCloudId);
                        if (callback != null) callback.experienceCloudId(experienceCloudId);
                    }
                }

                @Override
                public void fail(AdobeError error) {
                    printAdobeError("Fetching ExperienceCloudId failed.", error);
                    if(callback != null) callback.fail(error);
                }
            });
        }else{
        	// With Identify disabled the caller is failed at once with UNEXPECTED_ERROR, without
        	// contacting Adobe.
        	if(callback != null) callback.fail(AdobeError.UNEXPECTED_ERROR);
        	AnalyticsSdkLog.e("Failed to call getExperienceCloudId() as AdobeSdkConfig's Identify is not enabled.");
        }
    }

    @Override
    public void encodeURL(String url, final AnalyticsUrlEncodeCallback callback) {
    	// Identify is off, so the url cannot be encoded; as in TmoAnalyticsSdk.updateWebViewURL,
    	// the callback gets the original url unchanged.
    	if(tmoAdobesdkConfig.isIdentifyEnabled()) {
    		Identity.appendVisitorInfoForURL(url, new AdobeErrorCallback<String>() {
                @Override
                public void call(String value) {
                    // Unlike the id fetch, a null result is still stored and passed to the
                    // callback.
                    encodedURL = value;
                    if (callback != null) callback.encodedUrl(encodedURL);
                }

                @Override
                public void fail(AdobeError error) {
                    printAdobeError("Append VisitorInfo to URL failed.", error);
                    if(callback != null) callback.fail(error);
                }
            });
    	}else {
			if(callback != null) callback.encodedUrl(url);
			AnalyticsSdkLog.e("Failed to appendVisitorInfo as AdobeSdkConfig's Identify is not enabled.");
		}
    }

    @Override
    public boolean sendEventToAdobe(ClientSideEvent collectedEvent) {
        //send to adobe Mobile SDK if the event is enabled
        if(tmoAdobesdkConfig.isEnabled() && collectedEvent != null) {
        	// Runs before the candidacy check, so the cached id is written into the event's data
        	// object even when the event is not then sent to Adobe.
        	expCloudId(collectedEvent);
            if(tmoAdobesdkConfig.isAdobeCandidateEvent(collectedEvent)){
            	Map<String, String> flatEvent = TmoAdobeConstants.flattenEventToAdobeFormat(collectedEvent);
            	// A null flattening result ends the method with false.
            	if(flatEvent != null) {
	            	// The id key is added even while the cached id is still null, so the map then
	            	// holds that key with a null value.
	            	experienceCloudIdtoALLEvents(flatEvent);
	                // Action is tested before state, so a type configured as both is sent only as
	                // an action.
	                if( tmoAdobesdkConfig.isActionEvent(collectedEvent)){
	                	// pIIData edits flatEvent in place and returns the same map.
	                	Map<String, String> dataMap = pIIData(flatEvent);
	                	TmoAdobeConstants.printAdobeEvent(collectedEvent.getEventType(), dataMap);
	                    MobileCore.trackAction(collectedEvent.getEventType(), dataMap);
	                	return true;
	                }
	                else if(tmoAdobesdkConfig.isStateEvent(collectedEvent)){
	                	Map<String, String> dataMap = pIIData(flatEvent);
	                	TmoAdobeConstants.printAdobeEvent(collectedEvent.getEventType(), dataMap);
	                	// The state name is the source page's page id when there is one, otherwise
	                	// the event type; for example a page id "home" gives trackState("home",
	                	// ...).
	                	String eventType = trackStateKeyType(collectedEvent);
	                	if(eventType != null) {
	                		MobileCore.trackState(eventType, dataMap);
	                	}else {
	                		MobileCore.trackState(collectedEvent.getEventType(), dataMap);
	                	}
	                    return true;
	                }
            	}
            }
        }
        // Reached when the config is disabled, the event is null or not a candidate, flattening
        // yields null, or the type is neither action nor state.
        return false;
    }

    @Override
    public void sendLifeCycleEvent(String name, Map<String, String> contextMap){
        // name must not be null when tracking is on, since a switch on a null String throws
        // NullPointerException; other names are ignored.
        if (tmoAdobesdkConfig.getTrackLifeCycleEvents()) {
            switch (name) {
                case "analytics.lifecycle.foreground_start":
                    MobileCore.lifecycleStart(contextMap);
                    break;
                case "analytics.lifecycle.foreground_stop":
                    // Pause takes no context, so contextMap is dropped for the stop event.
                    MobileCore.lifecyclePause();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void sendAdvertisingInfo(String id) {
        if(tmoAdobesdkConfig.shareAdvertisingIDFeatureEnabled()){
                AnalyticsSdkLog.d(String.format("Adobe_AdvertisingID : %s", id));
                MobileCore.setAdvertisingIdentifier(id);
        } else {
                AnalyticsSdkLog.e("Failed to set AdvertisingIdentifier, as AdvertisingIDFeature is disabled.");
        }
    }

    /**
     * Unlike the other senders, this and setSyncIdentifier check no config flag.
     */
    public void collectPII(Map<String, String> contextData){
        MobileCore.collectPii(contextData);
    }

    public void setSyncIdentifier(String vidType, String vidValue, VisitorID.AuthenticationState authState){
        Identity.syncIdentifier(vidType, vidValue, authState);
    }

    /**
     * Every notification interaction is reported as one action named "tracking", told apart only
     * by its "action" entry.
     */
    private void collectMessageInfo(HashMap<String, String> contextData){
        MobileCore.trackAction("tracking", contextData);
    }

    public void trackingNotifications(Intent intent, int action) {
        Bundle extras = intent.getExtras();
        if(extras != null){
        	// The extra is cast to a HashMap of strings and must have that type.
        	HashMap<String, String> userInfo = (HashMap<String, String>) extras.get("NOTIFICATION_USER_INFO");
            if(userInfo != null){
                String deliveryId = userInfo.get("deliveryId");
                String broadLogId = userInfo.get("broadlogId");
                HashMap<String, String> data = new HashMap<String, String>();
                // Both ids are required; if either is missing, nothing is tracked.
                if(deliveryId != null && broadLogId != null) {
                	data.put("deliveryId", deliveryId);
                	data.put("broadlogId", broadLogId);
                    // An open (1) sends two actions, click first and then open, using the same map
                    // with its "action" entry overwritten from "2" to "1"; unknown codes send
                    // nothing and log nothing.
                    switch (action){
                        case 1 :
                            data.put("action", String.valueOf(LOCAL_CLICK));
                            collectMessageInfo(data);
                            data.put("action", String.valueOf(LOCAL_OPEN));
                            collectMessageInfo(data);
                            break;
                        case 2 :
                            data.put("action", String.valueOf(LOCAL_CLICK));
                            collectMessageInfo(data);
                            break;
                        case 7 :
                            data.put("action", String.valueOf(LOCAL_IMPRESSIONS));
                            collectMessageInfo(data);
                            break;
                        default:
                            break;
                    }  
                }else {
                	AnalyticsSdkLog.e("Failed to call trackAction, as deliveryId or broadlogId is null.");
                }
            }else {
            	AnalyticsSdkLog.e("Failed to call trackAction, as intent is missing NOTIFICATION_USER_INFO extra.");
            }
            
        }else {
        	AnalyticsSdkLog.e("Failed to call trackAction. Missing intent extras.");
        }
    }

    //Helper methods
    //Include lat and long if share_user_location is true only
    public Map pIIData(Map data){
        // Mutates the caller's map: with location sharing off, both coordinate keys are removed.
        if(!tmoAdobesdkConfig.shareUserLocationFeatureEnabled()) {
            data.remove("adobe_app_event.location_lat");
            data.remove("adobe_app_event.location_long");
        }

        if(tmoAdobesdkConfig.shareUserIPAddressFeatureEnabled()){
            // Adds, or overwrites, the ipv4 key with the config's address only when IP sharing is
            // on.
            data.put("adobe_app_event.ipv4", tmoAdobesdkConfig.getIpAddress());
        }
        return data;
    }

    private Map convertToAdobeJsonFromat(ClientSideEvent event){
        // A null event gives null instead of reaching the flattener.
        if(event != null) return TmoAdobeConstants.flattenEventToAdobeFormat(event);
        else return null;
    }

    private void experienceCloudIdtoALLEvents(Map data){
        data.put("adobe_app_event.event_data.experience_cloud_id", experienceCloudId);
    }

    private void expCloudId(ClientSideEvent event){
         // Only event data of type AnalyticsEventWithPage takes the id; it is set on the live
         // event object.
         AnalyticsEventWithPage ana = getAnalyticsEventDetails(event);
         if(ana !=null){
             ana.withExperienceCloudId(experienceCloudId);
         }
    }

    private AnalyticsEventWithPage getAnalyticsEventDetails(ClientSideEvent event) {
        BaseEventData dataObj = event.getEventData();
        // isInstance is false for null data, so an event without data also yields null.
        if(AnalyticsEventWithPage.class.isInstance(dataObj)){
            return (AnalyticsEventWithPage) dataObj;
        }
        return null;
    }

    private String trackStateKeyType(ClientSideEvent collectedEvent){
        AnalyticsEventWithPage ana = getAnalyticsEventDetails(collectedEvent);
        // isInstance fails for a null page reference, which leads to the null return and the
        // fallback to the event type.
        if(PageViewReference.class.isInstance(ana.getSourcePageViewReference())){
            PageIdentity val = ana.getSourcePageViewReference();
            if(!ContextUtils.isEmpty(val.getPageId())) return val.getPageId();
        }
        return null;
    }

    private void printAdobeError(String message, AdobeError error) {
        // Only these four error codes are logged; any other error passes silently.
        if(error == AdobeError.UNEXPECTED_ERROR){
            AnalyticsSdkLog.e(message + " UNEXPECTED_ERROR");
        }
        else if(error == AdobeError.CALLBACK_TIMEOUT){
            AnalyticsSdkLog.e(message + " CALLBACK_TIMEOUT");
        }
        else if(error == AdobeError.CALLBACK_NULL){
            AnalyticsSdkLog.e(message + " CALLBACK_NULL");
        }
        else if(error == AdobeError.EXTENSION_NOT_INITIALIZED){
            AnalyticsSdkLog.e(message + " EXTENSION_NOT_INITIALIZED");
        }
    }

}
