package issueassist;

import android.content.Context;

import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction;

import app.component.AppComponent;
import app.component.AppComponent2;
import app.diagnostics.DiagnosticsPreferences;
import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

/**
 * The IssueAssist module of the process: started once diagnostics are on and READ_PHONE_STATE is
 * granted, it owns the handler that runs IssueAssistService's action intents.
 */
public class IssueAssistCore {

    public static volatile boolean initialized;
    private static IssueAssistCore instance;

    public final Context context;
    public final DiagnosticsPreferences diagnosticsPreferences;
    public ServiceHandler serviceHandler;

    private IssueAssistCore(Context context) {
        this.context = context.getApplicationContext();
        this.diagnosticsPreferences = ((AppComponent) AppComponent2.getInstance(this.context).component).stateProvider.get();
    }

    public static synchronized IssueAssistCore getInstance(Context context) {
        if (instance == null) {
            instance = new IssueAssistCore(context);
        }
        return instance;
    }

    /** Builds the action handler once; later calls do nothing until {@link #stop()}. */
    public synchronized void start() {
        if (initialized) {
            return;
        }
        serviceHandler = new EnumIntentService<>(context, IssueAssistServiceAction.class, 1,
                EnumIntentService.createThreadFactory());
        initialized = true;
    }

    /** Shuts the handler down, so queued IssueAssist intents are dropped. */
    public synchronized void stop() {
        if (!initialized) {
            return;
        }
        initialized = false;
        if (serviceHandler instanceof EnumIntentService) {
            ((EnumIntentService<?>) serviceHandler).stop();
        }
        serviceHandler = null;
    }
}
