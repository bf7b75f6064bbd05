package work;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Single access point to the app's WorkManager instance.
 */
public final class WorkManagerHelper {
    private WorkManagerHelper() {
    }

    public static WorkManager getInstance(Context context) {
        return WorkManager.getInstance(context);
    }

    public static WorkManager getWorkManager(Context context) {
        return getInstance(context);
    }
}
