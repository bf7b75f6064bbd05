package shutdown;

import android.content.Context;

import service.ServiceStarter;

/**
 * Reports device shutdown to IssueAssistService.
 */
public class ShutdownHandler {
    public ServiceStarter serviceStarter;
    public Context context;
}
