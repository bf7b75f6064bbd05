package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.Timeout;

import app.alarm.Trigger;
import app.alarm.TriggerFactory;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;

import java.util.EnumMap;
import java.util.Map;

/**
 * The alarm triggers that fire the framework's timeouts, and the preferences that keep the time
 * each timeout last ran.
 */
public class TimeoutTriggers {
    public Framework framework;
    public final Map<Timeout, Trigger> triggers = new EnumMap<>(Timeout.class);
    public final TriggerFactory triggerFactory;
    public final DiagnosticsPreferences preferences;

    public TimeoutTriggers(TriggerFactory triggerFactory) {
        this.triggerFactory = triggerFactory;
        this.preferences = ((AppComponent) AppComponentHolder.instance.component).stateProvider.get();
    }
}
