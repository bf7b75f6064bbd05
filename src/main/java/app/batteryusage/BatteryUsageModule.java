/*
 * Plugs per-app battery sampling into the data-collection framework as the BATTERY_BY_APP module.
 * When the framework wires it up through setEvent, it requests a report timeout, declares the
 * modules it depends on and its two stored model types, and passes its stop event to sendPending.
 * scheduleTask then takes a first sample, or broadcasts the stop event when /proc is unreadable.
 * Each later timeout queues a UsageWriteTask, which samples again through the shared
 * BatteryUsageReport and stores the result using taskRunner and uploadGate.
 */
package app.batteryusage;

import android.content.Context;
import android.content.Intent;

import broadcast.LocalBroadcasts;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.batteryusagebyapp.AppBatteryUsageModel;
import com.valsaro.coverage.velretia.batteryusagebyapp.BatteryUsageAggregateModel;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.TaskExecutor;
import diagnostics.StatusHelper;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import storage.DaoKeyFactory;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;

public class BatteryUsageModule extends DiagnosticsModuleBase {
    /**
     * DAO keys for the aggregate row and its per-app rows; UsageWriteTask fetches DAOs with them
     * and posts them as results.
     */
    public final DaoKeyFactory<BatteryUsageAggregateModel> batteryAggregateType;
    public final DaoKeyFactory<AppBatteryUsageModel> appBatteryUsageType;
    public final Event stopEvent;
    public HsReportConfigDao taskRunner;
    /**
     * Obtained from the component's sessionProvider; UsageWriteTask passes it each createOrUpdate
     * status to decide whether to post a result.
     */
    public StatusHelper uploadGate;
    /**
     * Shared sampler whose previous snapshot persists between calls, so the first sample taken in
     * scheduleTask is the baseline that later timeouts compare against.
     */
    public BatteryUsageReport processSampler;

    public BatteryUsageModule(PermissionChecker permissionChecker, Context context, BatteryUsageReport processSampler) {
        super(permissionChecker, context);
        batteryAggregateType = DaoKeyFactory.of(BatteryUsageAggregateModel.class);
        appBatteryUsageType = DaoKeyFactory.of(AppBatteryUsageModel.class);
        // The application component must already be set up before this module is built; a null
        // component fails here at once.
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Objects.requireNonNull(component);
        taskRunner = new HsReportConfigDao();
        uploadGate = component.sessionProvider.get();
        this.processSampler = processSampler;
        // This intent is what scheduleTask broadcasts locally to stop the module and what setEvent
        // passes to sendPending.
        stopEvent = new Event(new Intent("com.valsaro.pr.mytmobile.datacollection.modules.batteryusagebyapp.BatteryUsageByAppModule.STOP"));
    }

    @Override
    public void registerModule(ModuleId moduleId, EventContext eventContext) {
    }

    @Override
    public void sendEvent(Event event, EventContext eventContext) {
        // Only timeout events start a write; any other event is ignored.
        if (event.isTimeout()) {
            ((TaskExecutor.ModuleTaskRunner) eventContext).execute(new TaskExecutor.ModuleInitTask(new UsageWriteTask(this, eventContext)), false);
        }
    }

    @Override
    public void cancelModule(ModuleId moduleId, EventContext eventContext) {
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.BATTERY_BY_APP;
    }

    @Override
    public void scheduleTask(EventContext eventContext) {
        getModuleId().name();
        DaoCallback daoCallback = new DaoCallback() {
            @Override
            public void handle(DaoProvider daoProvider) {
                // Without access to /proc the module stops itself; otherwise it takes a first sample.
                if (!new File("/proc/1/stat").canRead()) {
                    LocalBroadcasts.getInstance(BatteryUsageModule.this.context).sendBroadcast(BatteryUsageModule.this.stopEvent.intent);
                } else {
                    BatteryUsageModule.this.processSampler.sampleUsages();
                }
            }
        };
        ((TaskExecutor.ModuleTaskRunner) eventContext).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);
    }

    @Override
    public void queueRequest(ModuleId moduleId, DaoKeyFactory<?> daoKeyFactory, EventContext eventContext) {
    }

    @Override
    public void setEvent(ComponentSet componentSet) {
        super.setEvent(componentSet);
        ((ModuleEventSender) componentSet.storage).sendTimeout(HsReportModule.REPORT_TIMEOUT);
        HashSet hashSet = new HashSet();
        hashSet.add(ModuleId.APP_IDENTIFIER);
        hashSet.add(ModuleId.HS_REPORT_CONFIG);
        // Declares the modules this one reads from: UsageWriteTask looks up app identifiers and
        // the report configuration.
        componentSet.client.register(hashSet);
        HashSet hashSet2 = new HashSet();
        hashSet2.add(batteryAggregateType);
        hashSet2.add(appBatteryUsageType);
        componentSet.registrar.register(hashSet2);
        ((ModuleEventSender) componentSet.storage).sendPending(stopEvent);
    }
}
