package oem;

import android.content.Context;

import service.ServiceStarter;

/**
 * Passes OEM diagnostic intents on to IssueAssistService.
 */
public class OemIntentHandler {
    public ServiceStarter serviceStarter;
    public Context context;
}
