package app.dispatch;

import android.content.Context;
import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.devicehealth.InitActionHandler;
import app.diagnostics.DiagnosticsPreferences;
import app.trigger.CallStateTrigger;
import app.trigger.DataStateTrigger;
import app.trigger.DiagnosticTrigger;
import app.trigger.ScreenTrigger;
import com.valsaro.coverage.issueassist.coverage.model.CoverageConfiguration;
import broadcast.LocalBroadcasts;
import logging.Logger2;
import service.Service2;
import triggers.TriggerSink;

/**
 * One class serves several roles; kind selects which, and primary/secondary hold a different pair
 * of objects for each role.
 */
public class ActionHandler implements Service2 {
    public final int kind;

    public Object primary;
    public Object secondary;

    public ActionHandler(int kind) {
        this.kind = kind;
        // Kind 1 pairs the context with a new InitActionHandler; every other kind built here pairs
        // it with DiagnosticsPreferences, which execute case 0 relies on.
        if (kind != 1) {
            AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
            primary = (Context) appComponent.contextProvider.get();
            secondary = (DiagnosticsPreferences) appComponent.stateProvider.get();
            return;
        }
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        primary = (Context) appComponent.contextProvider.get();
        InitActionHandler initActionHandler = new InitActionHandler();
        Context cx = appComponent.contextProvider.get();
        secondary = initActionHandler;
    }

    /**
     * This constructor stores its arguments in reverse: first goes to secondary, second to
     * primary.
     */
    public ActionHandler(Object first, Object second, int kind) {
        this.kind = kind;
        secondary = first;
        primary = second;
    }

    /**
     * The sink owns all four triggers and becomes secondary, so stop() stops them all.
     */
    public ActionHandler(CoverageConfiguration options) {
        kind = 2;
        Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        primary = context;
        TriggerSink sink = new TriggerSink(options);
        CallStateTrigger callStateTrigger = new CallStateTrigger(context, sink);
        sink.triggers.add(callStateTrigger);
        DataStateTrigger dataStateTrigger = new DataStateTrigger(context, sink);
        sink.triggers.add(dataStateTrigger);
        ScreenTrigger screenTrigger = new ScreenTrigger(context, sink);
        sink.triggers.add(screenTrigger);
        DiagnosticTrigger diagnosticTrigger = new DiagnosticTrigger(context, sink);
        sink.triggers.add(diagnosticTrigger);
        secondary = sink;
    }

    /**
     * Kind 0 clears the delivered flag before broadcasting the scan request so the receiver's
     * delivery is noticed.
     */
    public void resetState() {
        Logger2.instance.log("Wifi scan for HS is launched now", new Object[0]);
        final Intent intent = new Intent("EL_HS_WIFI_SCAN");
        ((DiagnosticsPreferences)secondary).editor.putBoolean("HS_WIFI_SCAN_IS_DELIVERED", false);
        ((DiagnosticsPreferences)secondary).editor.apply();
        LocalBroadcasts.getInstance((Context)primary).sendBroadcast(intent);
    }

    /** Kind 2 stops the trigger sink it holds, and with it all four triggers. */
    @Override
    public void stop() {
        if (kind == 2 && secondary != null) {
            ((Service2) secondary).stop();
        }
    }
}
