/*
 * Reads per-feature settings from diagnostics preferences: a saved refresh interval and an invoked
 * flag, each keyed by the feature name plus a fixed suffix. The first constructor takes the
 * preferences from the application component. Every method casts data back to
 * DiagnosticsPreferences, so an instance built with the keyword-list constructor throws
 * ClassCastException from any of them.
 */
package app.datacollection;

import android.text.format.DateUtils;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;
import logging.Logger2;
import unnamed.MessageHelpers;
import unnamed.StringBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FeatureInvocation {

    public String featureName;
    public long defaultInterval;
    // holds the feature preferences, or a copy of the interval keywords
    public Object data;

    public FeatureInvocation(String featureName, long defaultInterval) {
        // The cast runs at construction, so a featureSupport value of another type fails here
        // rather than on first use.
        data = (DiagnosticsPreferences) ((AppComponent) AppComponentHolder.instance.component).featureSupport.get();
        this.featureName = featureName;
        this.defaultInterval = defaultInterval;
    }

    public long refreshInterval() {

        // Falls back to defaultInterval when the key is absent; the saved value is only checked
        // and logged, and the method returns defaultInterval.
        long intervalMillis = ((DiagnosticsPreferences) data).preferences
                .getLong(featureName + "MAX_INTERVAL_KEY", defaultInterval);

        // Zero passes this check; only negative values fail.
        if (intervalMillis < 0) throw new IllegalStateException("defaultMaxInterval must be greater than 0");

        // Formatting epoch milliseconds in UTC as HH:mm:ss reads them as a duration, e.g. 5400000
        // ms prints 01:30:00; a day or more wraps around, so 90000000 ms prints 01:00:00.
        SimpleDateFormat savedFormat = new SimpleDateFormat("HH':'mm':'ss");
        savedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String savedMessage = new StringBuilder("Saved interval    : ")
                .append(savedFormat.format(new Date(intervalMillis))).append(", for ").append(this.featureName).toString();

        Logger2.Channel logger = Logger2.DEFAULT;
        StringBuilder newMessage = MessageHelpers.logAndStartLine(logger, savedMessage, new Object[0], "New interval      : ");
        SimpleDateFormat newFormat = new SimpleDateFormat("HH':'mm':'ss");
        newFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        logger.log(newMessage.append(newFormat.format(new Date(defaultInterval))).append(", for ").append(this.featureName).toString());

        // formatElapsedTime takes whole seconds, so the sub-second part is dropped: 90500 ms shows
        // as 01:30 next to the exact 90500ms.
        logger.log(new StringBuilder("Issue interval: ~").append(DateUtils.formatElapsedTime(defaultInterval / 1000))
                .append(" (").append(defaultInterval).append("ms), for ").append(this.featureName).toString());

        return defaultInterval;
    }

    public void markInvoked(){
        String invokedKey = featureName + "Invoked";
        // The flag is written once, and only after the feature's Interval key holds a value; -1 is
        // the absent default, so a stored -1 also counts as absent.
        if(!isInvoked() && ((DiagnosticsPreferences) data).preferences.getLong(featureName + "Interval", -1) != -1) {
            Logger2.DEFAULT.log(String.format("--->Feature %s was marked as invoked", this.featureName), new Object[0]);
            DiagnosticsPreferences prefs = (DiagnosticsPreferences) data;
            prefs.editor.putBoolean(invokedKey, true);
            prefs.editor.apply();
        }
    }

    /**
     * A missing key reads as false, so a feature counts as not invoked until markInvoked writes
     * the flag.
     */
    public boolean isInvoked(){
        return ((DiagnosticsPreferences) data).preferences.getBoolean(featureName + "Invoked", false);
    }

    /**
     * Stores a copy of the keyword list, so later changes to the caller's list don't reach data.
     */
    public FeatureInvocation(long defaultInterval, List<String> intervalKeywords, String featureName) {
        this.defaultInterval = defaultInterval;
        this.data = new ArrayList<>(intervalKeywords);
        this.featureName = featureName;
    }
}
