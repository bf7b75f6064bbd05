package packages;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed state and package info per package name, kept up to date from package broadcasts.
 */
public class PackageCache {
    public Context context;
    public final Map<String, Boolean> installedStates = new ConcurrentHashMap<>();
    public final Map<String, PackageInfo> packageInfos = new ConcurrentHashMap<>();

    public PackageCache(Context context) {
        this.context = context;
    }
}
