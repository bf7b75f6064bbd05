package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks;

import android.content.Context;

import com.valsaro.coverage.frameworks.tmocommons.chain.ChainLink;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import app.component.AppComponent;
import app.component.AppComponentHolder;

/**
 * AbstractBase stack
 */

public abstract class AbstractBaseStack implements ChainLink<WiFiCallingData, WifiCallingResult> {

    /**
     * Base link for the Wi-Fi Calling chain; subclasses decide canHandle and handleData.
     */
    private static final long serialVersionUID = -5292645497370704066L;

    public static final String PREFERENCE_CELLULAR = "Cellular Preferred";
    public static final String PREFERENCE_WIFI = "WiFi Preferred";
    public static final String PREFERENCE_WIFI_ONLY = "WiFi Only";
    public static final String PREFERENCE_UNKNOWN = "UNKNOWN";
    /**
     * Resolved once at construction from the shared component holder, so the holder must already
     * have its component set.
     */
    public Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();

    /**
     * Method which maps the incoming {@link WiFiCallingData} to the requested on/off state
     *
     * @param data - incoming {@link WiFiCallingData}
     * @return {@link Boolean} true for ON, false for OFF, otherwise null
     */
    public Boolean getNewState(WiFiCallingData data) {
        if (data == WiFiCallingData.ON) {
            return true;
        }
        if (data == WiFiCallingData.OFF) {
            return false;
        }
        return null;
    }

    /**
     * Method which returns the state of WiFi calling; this default reports UNKNOWN
     *
     * @return {@link WifiCallingResult.WifiCallingState}
     */
    public WifiCallingResult.WifiCallingState isWifiCallingEnabled() {
        return WifiCallingResult.WifiCallingState.UNKNOWN;
    }

    /**
     * Method which provides the {@link Context} from the applications
     *
     * @return the application {@link Context}
     */
    public Context getContext() {
        return context;
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    /**
     * Formats the string {@code id} with the text of the string resource {@code errorCode} as its argument
     */
    public String getString(int id, int errorCode) {
        return context.getString(id, getString(errorCode));
    }
}
