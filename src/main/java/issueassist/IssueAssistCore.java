package issueassist;

import android.content.Context;
import android.text.format.DateUtils;

import com.valsaro.coverage.issueassist.base.service.IssueAssistActionHandler;
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction;
import com.valsaro.coverage.issueassist.report.IssueAssistJobReportsService;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics5.AliasGroup;
import jobscheduler.JobManager;
import sellerix.CallMonitorService;
import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

/**
 * The IssueAssist module of the process: started once diagnostics are on and READ_PHONE_STATE is
 * granted, it owns the handler that runs IssueAssistService's action intents, the call monitor
 * (held with its environment collector in an {@link AliasGroup}) and the daily report job.
 */
public class IssueAssistCore {

    public static volatile boolean initialized;
    private static IssueAssistCore instance;

    public final Context context;
    public final DiagnosticsPreferences diagnosticsPreferences;
    public ServiceHandler serviceHandler;
    public CallMonitorService callMonitorService;
    public AliasGroup module;
    public JobManager reportJobs;
    public int reportJobId;

    private IssueAssistCore(Context context) {
        this.context = context.getApplicationContext();
        this.diagnosticsPreferences = ((AppComponent) AppComponentHolder.getInstance(this.context).component).stateProvider.get();
    }

    public static synchronized IssueAssistCore getInstance(Context context) {
        if (instance == null) {
            instance = new IssueAssistCore(context);
        }
        return instance;
    }

    /**
     * Builds the action handler, the call monitor and schedules the report job a day after the
     * last data sync; later calls do nothing until {@link #stop()}.
     */
    public synchronized void start() {
        if (initialized) {
            return;
        }
        EnumIntentService<IssueAssistServiceAction> service = new EnumIntentService<>(context,
                IssueAssistServiceAction.class, 1, EnumIntentService.createThreadFactory());
        IssueAssistActionHandler handler = new IssueAssistActionHandler();
        for (IssueAssistServiceAction action : IssueAssistServiceAction.values()) {
            service.handlers.put(action, handler);
        }
        serviceHandler = service;
        callMonitorService = new CallMonitorService();
        module = new AliasGroup(callMonitorService);
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        long lastSync = component.stateProvider.get().prefs.getLong("data_sync_timestamp", 0L);
        reportJobs = component.cacheProvider.get();
        reportJobId = reportJobs.schedule(Math.max(0L,
                lastSync + DateUtils.DAY_IN_MILLIS - System.currentTimeMillis()),
                IssueAssistJobReportsService.class, false, 60000L, 0, null);
        initialized = true;
    }

    /** Shuts the handler and the call monitor down and cancels the report job. */
    public synchronized void stop() {
        if (!initialized) {
            return;
        }
        initialized = false;
        callMonitorService.stop();
        reportJobs.cancelJob(reportJobId);
        if (serviceHandler instanceof EnumIntentService) {
            ((EnumIntentService<?>) serviceHandler).stop();
        }
        serviceHandler = null;
    }
}
