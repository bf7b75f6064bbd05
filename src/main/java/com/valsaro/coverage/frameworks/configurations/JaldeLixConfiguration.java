/*
 * Immutable settings for the "jaldeLix" feature: top-level switches for the feature, scanning and
 * LTE, plus nested voice and 5G configurations. Gson maps JSON keys to the fields by their
 * SerializedName values, and code can also build an instance through the constructor or use
 * DEFAULT_CONFIGURATION. The voice and 5G checks delegate to the nested objects, so those objects
 * must be non-null before either check is called.
 */
package com.valsaro.coverage.frameworks.configurations;

import com.valsaro.coverage.jaldelix.nr5G.configuration.Nr5gConfiguration;
import com.valsaro.coverage.jaldelix.voice.configuration.VoiceConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@ConfigFeature(feature = "jaldeLix")
public class JaldeLixConfiguration extends BaseConfiguration implements Serializable {

    /**
     * All three switches are off, and the voice and 5G parts use the defaults of their own
     * classes.
     */
    public static final JaldeLixConfiguration DEFAULT_CONFIGURATION = new JaldeLixConfiguration(false, VoiceConfiguration.DEFAULT_VOICE_CONFIGURATION, false, false,
            Nr5gConfiguration.DEFAULT_CONFIGURATION);

    /**
     * The JSON key is "v2_enabled", not the field name, so the source must use that key.
     */
    @SerializedName("v2_enabled")
    private final boolean isJaldeLixEnabled;
    @SerializedName("voice")
    private final VoiceConfiguration voiceConfiguration;
    @SerializedName("scan_enabled")
    private final boolean isJaldeLixScanEnabled;
    @SerializedName("lte_enabled")
    private final boolean isJaldeLixLteEnabled;
    @SerializedName("nr5g")
    private final Nr5gConfiguration nr5gConfiguration;

    public JaldeLixConfiguration(boolean isJaldeLixEnabled, VoiceConfiguration voiceConfiguration, boolean isJaldeLixScanEnabled,
            boolean isJaldeLixLteEnabled, Nr5gConfiguration nr5gConfiguration) {
        this.isJaldeLixEnabled = isJaldeLixEnabled;
        this.voiceConfiguration = voiceConfiguration;
        this.isJaldeLixScanEnabled = isJaldeLixScanEnabled;
        this.isJaldeLixLteEnabled = isJaldeLixLteEnabled;
        this.nr5gConfiguration = nr5gConfiguration;

    }

    /**
     * Returns echo locate 5G configuration.
     */
    public Nr5gConfiguration getNr5gConfiguration() {
        return nr5gConfiguration;
    }

    public VoiceConfiguration getVoiceConfiguration() {
        return voiceConfiguration;
    }

    /**
     * Delegates to nr5gConfiguration. When the field is null, as when the JSON omits "nr5g" and
     * Gson leaves it unset, this call throws NullPointerException.
     */
    public boolean isJaldeLix5gEnabled() {
        return nr5gConfiguration.isNr5gEnabled();
    }

    public boolean isJaldeLixEnabled() {
        return isJaldeLixEnabled;
    }

    public boolean isJaldeLixLteEnabled() {
        return isJaldeLixLteEnabled;
    }

    public boolean isJaldeLixScanEnabled() {
        return isJaldeLixScanEnabled;
    }

    /**
     * Same delegation for voice: a null voiceConfiguration makes this call throw
     * NullPointerException.
     */
    public boolean isJaldeLixVoiceEnabled() {
        return voiceConfiguration.isVoiceEnabled();
    }

    /**
     * Lists each field by its Java name rather than its JSON key, and shows the nested
     * configurations through their own toString.
     */
    @Override
    public String toString() {
        return "JaldeLixConfiguration{" +
                "isJaldeLixEnabled=" + isJaldeLixEnabled +
                ", voiceConfiguration=" + voiceConfiguration +
                ", isJaldeLixScanEnabled=" + isJaldeLixScanEnabled +
                ", isJaldeLixLteEnabled=" + isJaldeLixLteEnabled +
                ", nr5gConfiguration=" + nr5gConfiguration +
                '}';
    }
}
