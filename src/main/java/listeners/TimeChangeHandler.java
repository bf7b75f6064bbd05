package listeners;

import android.content.Context;

import app.devicehealth.service.ContextHolder;
import service.ServiceStarter;

/**
 * Reports a clock change to the task queue, the common task service and IssueAssist.
 */
public class TimeChangeHandler {
    public ServiceStarter serviceStarter;
    public ContextHolder contextHolder;
    public Context context;
}
