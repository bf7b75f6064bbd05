/*
 * Tracks whether this package holds usage-stats access. The constructor caches the current answer
 * in usageAccessGranted. startListener registers a UsageAccessListener with AppOpsManager; on each
 * op change it rechecks hasUsageAccess for this process's uid. Only when the result differs from
 * the cached value does it update the cache and dispatch the new value through grantState.
 */
package usageaccess;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import observable.Defaults;
import observable.ObservableValue;

public class UsageAccessMonitor {

    public final AppOpsManager appOpsManager;

    public final String packageName;
    public Context context;
    public AppOpsManager.OnOpChangedListener listener;
    public boolean usageAccessGranted;
    public final ObservableValue<Boolean> grantState = new ObservableValue<>(Defaults.notifier);

    public UsageAccessMonitor(Context context, String packageName) {
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        this.packageName = packageName;
        // context must be set before the next line, because hasUsageAccess reads it when the op
        // mode is MODE_DEFAULT.
        this.context = context;
        usageAccessGranted = hasUsageAccess(android.os.Process.myUid());
    }

    /** Starts watching the usage access op of this package; a second call does nothing. */
    public final synchronized void startListener() {
        if (appOpsManager != null && listener == null) {
            listener = new UsageAccessListener(this);
            appOpsManager.startWatchingMode("android:get_usage_stats", packageName, listener);
        }
    }

    /**
     * Synchronized with startListener, so the listener field is checked and cleared atomically;
     * with no running listener it does nothing.
     */
    public final synchronized void stopListener() {
        if (appOpsManager != null && listener != null) {
            appOpsManager.stopWatchingMode(listener);
            listener = null;
        }
    }

    public final boolean hasUsageAccess(int uid) {
        if (appOpsManager == null) {
            return false;
        } else {
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", uid, this.packageName);
            // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission check; any other mode
            // grants access only when it is MODE_ALLOWED.
            return mode == AppOpsManager.MODE_DEFAULT
                    ? context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
                    : mode == AppOpsManager.MODE_ALLOWED;
        }
    }
}
