/*
 * Keeps diagnostics and trigger state in one SharedPreferences file: counters, limits, focus
 * flags, periodic trigger ids in the LTE and NR5G string sets, and name entries that point at
 * those ids. Reads go through prefs and writes through one editor, with apply after each change.
 * The clear and remove methods look up the id saved under a trigger's name, drop it from its set,
 * and then delete the name entry.
 */
package app.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;


import com.valsaro.coverage.devicehealth.app.PreferencesType;
import com.valsaro.coverage.jaldelix.lte.TriggerApplication;

import app.trigger.model.TriggerEvent;
import app.upload.model.UploadRecord;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import diagnostics.StatusHelper;
import app.trigger2.AbstractTrigger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wraps the shared preferences file; keys passed through buildKey get the optional prefix, the
 * others are stored as given.
 */
public class DiagnosticsPreferences {
    public Context context;
    /**
     * A single editor made in the constructor and shared by every write method for the object's
     * lifetime.
     */
    public SharedPreferences.Editor editor;
    public String prefix;
    public SharedPreferences prefs;
    public SharedPreferences preferences;

    public synchronized boolean isDiagnosticsAccepted() {
        return prefs.getBoolean("KEY_CIQ_DIAGNOSTICS_ACCEPTED", false);
    }

    public void saveTriggerKey(TriggerEvent triggerEvent) {
        putString(triggerEvent.application.getKey() + "_PERIODIC_TRIGGER_KEY", triggerEvent.id);
    }

    public void removeLteTrigger(String key) {
        // getStringSet's result must not be modified, so the set is copied, changed and written
        // back; removing an absent id still rewrites the same set.
        Set<String> triggers = new HashSet<>(prefs.getStringSet("LTE_ACTIVE_PERIODIC_TRIGGER", Collections.emptySet()));
        triggers.remove(key);
        editor.putStringSet("LTE_ACTIVE_PERIODIC_TRIGGER", triggers);
        editor.apply();
    }

    public void removeNr5gTrigger(String triggerName) {
        String key5GTriggerName = triggerName + "_NR5G_PERIODIC_TRIGGER_KEY";
        String triggerUuid = prefs.getString(key5GTriggerName, "");
        Set<String> triggers = new HashSet<>(prefs.getStringSet("NR5G_ACTIVE_PERIODIC_TRIGGER", Collections.emptySet()));
        triggers.remove(triggerUuid);
        editor.putStringSet("NR5G_ACTIVE_PERIODIC_TRIGGER", triggers);
        editor.apply();
        removeKey(key5GTriggerName);
    }

    public int getAppEventCount(String appName) {
        String appCountKeyName = appName + "_APP_EVENT_COUNT_KEY_BASE";
        return prefs.getInt(appCountKeyName, 0);
    }

    public boolean isAppEventLimitReached(String appName) {
        String appLimitKeyName = appName + "_APP_EVENT_LIMIT_KEY_BASE";
        // The limit defaults to 100 and counts as reached once the count equals it: with no stored
        // limit, a count of 99 gives false and 100 gives true.
        return prefs.getInt(appLimitKeyName, 100) <= getAppEventCount(appName);
    }

    public boolean isAppTriggerLimitReached() {
        Integer triggerLimit = prefs.getInt("_NR5G_APP_TRIGGER_LIMIT_KEY", 100);
        int triggerCount = prefs.getInt("_NR5G_APP_TRIGGER_COUNT_KEY", 0);
        // Same rule with app-wide keys: the limit defaults to 100 and the count to 0.
        return triggerLimit <= triggerCount;
    }

    public void setAppActive(String focusApp, boolean isFocused) {
        String focusedKey = focusApp + "_IS_FOCUSED";
        editor.putBoolean(focusedKey, isFocused);
        editor.apply();
    }

    public void addLteTrigger(TriggerEvent triggerEvent) {
        // The set is copied before adding because the stored set must not be changed in place;
        // adding an id already present leaves it unchanged.
        Set<String> triggers = prefs.getStringSet("LTE_ACTIVE_PERIODIC_TRIGGER", new HashSet());
        Set<String> newTriggerList = new HashSet(triggers);
        newTriggerList.add(triggerEvent.id);
        editor.putStringSet("LTE_ACTIVE_PERIODIC_TRIGGER", newTriggerList);
        editor.apply();
    }

    public void addNr5gTrigger(UploadRecord record) {
        Set<String> triggers = prefs.getStringSet("NR5G_ACTIVE_PERIODIC_TRIGGER", new HashSet());
        Set<String> newTriggerList = new HashSet(triggers);
        newTriggerList.add(record.uuid);
        editor.putStringSet("NR5G_ACTIVE_PERIODIC_TRIGGER", newTriggerList);
        editor.apply();
    }

    public void incrementAppTriggerCount() {
        int triggerCount = prefs.getInt("_NR5G_APP_TRIGGER_COUNT_KEY",0);
        // Starting from no entry, the first call stores 1.
        ++triggerCount;
        editor.putInt("_NR5G_APP_TRIGGER_COUNT_KEY", triggerCount);
        editor.apply();
    }

    public void clearPeriodicTrigger(TriggerApplication triggerApplication) {
        String triggerNameKey = triggerApplication.getKey() + "_PERIODIC_TRIGGER_KEY";
        // The id that saveTriggerKey saved under this name is removed from the LTE set before the
        // name entry itself is deleted.
        String triggerUuid = prefs.getString(triggerNameKey, "");
        triggerApplication.getKey();
        removeLteTrigger(triggerUuid);
        removeKey(triggerNameKey);
    }

    public void cancelTrigger(String triggerName) {
        removeNr5gTrigger(triggerName);
    }

    public void saveTrigger(UploadRecord record) {
        addNr5gTrigger(record);
    }

    public void putPeriodicTrigger(String key, String triggerUuid) {
        putString(key, triggerUuid);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void putTimestamp(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public String buildKey(String name) {
        // TextUtils.isEmpty treats null as empty, so with no prefix the name comes back unchanged;
        // with prefix CORE, last_diagnostic_time becomes CORE_last_diagnostic_time.
        if (!TextUtils.isEmpty(prefix)) {
            name = prefix + '_' + name;
        }
        return name;
    }

    public void removeKey(String name) {
        // Unlike putString and putTimestamp, removal goes through buildKey, so removeKey("x")
        // deletes CORE_x when the prefix is CORE.
        editor.remove(buildKey(name));
        editor.apply();
    }

    public final void clearTriggers(List<TriggerApplication> triggerApplicationList) {
        Iterator<TriggerApplication> iterator = triggerApplicationList.iterator();

        while(iterator.hasNext()) {
            TriggerApplication app = iterator.next();
            app.getKey();
            // Each application's timeout entry name comes from AbstractTrigger.timeoutSetKey and
            // is removed with the prefix applied.
            String triggerName = AbstractTrigger.timeoutSetKey(app);
            this.removeKey(triggerName);
        }

    }

    public DiagnosticsPreferences() {
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        this.context = appComponent.contextProvider.get();
        StatusHelper statusHelper = appComponent.sessionProvider.get();
        // Mode 0 is Context.MODE_PRIVATE, and prefs and preferences end up as the same object.
        this.preferences = this.prefs = this.context.getSharedPreferences("diagnosticsdk_preferences", 0);
        if (this.prefs == null) {
            throw new IllegalStateException("unable to fetch SharedPreferences");
        } else {
            this.editor = this.prefs.edit();
            this.editor.apply();
            // prefix is still null here even for the PreferencesType constructor, which sets it
            // only after this() returns. The check therefore uses the bare name and matches the
            // unprefixed write below, and the install time is written only when missing.
            if (!this.prefs.contains(this.buildKey("app_install_timestamp"))) {
                long now = System.currentTimeMillis();
                this.editor.putLong("app_install_timestamp", now);
                this.editor.apply();
            }

        }
    }

    public DiagnosticsPreferences(PreferencesType preferencesType) {
        this();
        // The constant's name() becomes the prefix that buildKey applies.
        this.prefix = preferencesType.name();
    }
}
