package launcher;

import android.content.Context;

/**
 * Holds the application context used to start the SDK's services.
 */
public class ServiceLauncher {
    public Context context;
}
