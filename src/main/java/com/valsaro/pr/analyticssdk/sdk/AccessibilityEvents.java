/*
 * Collects accessibility state as a list of AccessibilitySetting entries. The first three come
 * from the enabled accessibility services setting, followed by font size, magnification and
 * speech-to-text availability. getAccessibilitySettings assembles the list in that fixed order
 * from the helper methods.
 */
package com.valsaro.pr.analyticssdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AccessibilitySetting;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityEvents {
    public static final String SMALL = "Small";
    public static final String MEDIUM = "Medium";
    public static final String BIG = "Big";
    public static final String TINY = "Tiny";

    /**
     * Returns three entries in fixed positions 0 to 2, all disabled unless a matching service name
     * is found; the index-based updates below depend on that order.
     */
    private List<AccessibilitySetting> getTalkBackAccessibilitySettings(Context context) {
        List<AccessibilitySetting> accessibilitySettings = new ArrayList<AccessibilitySetting>();
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("SelectToSpeak").withIsEnabled(false));
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("SwitchAccess").withIsEnabled(false));
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("Talkback").withIsEnabled(false));
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        // The setting is a colon-separated list of service names; when it is null every entry
        // stays disabled.
        String string = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
        if (string != null) {
            simpleStringSplitter.setString(string);
            while (simpleStringSplitter.hasNext()) {
                String next = simpleStringSplitter.next();
                // Matching is by substring; a name matching SelectToSpeakService is not also
                // checked for SwitchAccessService, while TalkBackService is checked independently.
                if (next.contains("SelectToSpeakService")) {
                    accessibilitySettings.get(0).setIsEnabled(true);
                } else if (next.contains("SwitchAccessService")) {
                    accessibilitySettings.get(1).setIsEnabled(true);
                }
                if (next.contains("TalkBackService")) {
                    accessibilitySettings.get(2).setIsEnabled(true);
                }
            }
        }
        return accessibilitySettings;
    }

    public List<AccessibilitySetting> getAccessibilitySettings(Context context) {
        List<AccessibilitySetting> accessibilitySettings = new ArrayList<AccessibilitySetting>();
        accessibilitySettings.addAll(getTalkBackAccessibilitySettings(context));
        String fontAccessibilitySetting = getFontAccessibilitySetting(context);
        // Later entries are appended after the three service entries, giving six in total: font
        // size carries a value, the other two an enabled flag.
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("Font size").withValue(fontAccessibilitySetting));
        Boolean magnificationSetting = getMagnificationSetting(context);
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("Magnification").withIsEnabled(magnificationSetting));
        Boolean speechToTextAccessibilitySetting = getSpeechToTextAccessibilitySetting(context);
        accessibilitySettings.add(new AccessibilitySetting().withSettingName("Speech To Text").withIsEnabled(speechToTextAccessibilitySetting));
        return accessibilitySettings;
    }

    public String getFontAccessibilitySetting(Context context) {
        Float fontScale = context.getResources().getConfiguration().fontScale;
        String str = TINY;
        // Scales above 1.15 are Big, above 1.0 Medium, exactly 1.0 Small and below 1.0 Tiny; e.g.
        // 1.3 gives Big, 1.1 Medium and 0.85 Tiny.
        if (fontScale.floatValue() > 1.15d) {
            str = BIG;
        } else {
            if (fontScale > 1.0f) {
                str = MEDIUM;
            }
            if (fontScale.floatValue() == 1.0f) {
                str = SMALL;
            }
        }
        return str;
    }

    public Boolean getMagnificationSetting(Context context) {
        try {
            // getInt without a default throws when the setting is absent, so a missing setting is
            // reported as disabled.
            return Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_magnification_enabled") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public Boolean getSpeechToTextAccessibilitySetting(Context context) {
        Intent voiceDetailsIntent = RecognizerIntent.getVoiceDetailsIntent(context);
        // no recognition service available
        if (voiceDetailsIntent == null) {
            return false;
        }
        // Speech to text counts as available when at least one broadcast receiver can handle the
        // voice details intent.
        return context.getPackageManager().queryBroadcastReceivers(new Intent(voiceDetailsIntent), 0).size() != 0;
    }
}
