/*
 * Base for per-app storage accounting. A subclass fills packageStats through loadPackageStats, and
 * the two totals then sum over whatever set is present. Until a load runs, the set is empty and
 * both totals return 0.
 */
package app.storage;

import android.content.Context;
import android.content.pm.PackageManager;

import usageaccess.AppStorageSize;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public abstract class AppStorageStats
{
    public Set<AppStorageSize> packageStats;
    public final PackageManager packageManager;
    
    public AppStorageStats(final Context context) {
        super();
        this.packageStats = Collections.emptySet();
        this.packageManager = context.getPackageManager();
    }
    
    /**
     * Sums code and data bytes over every loaded entry; for example, entries of 10+5 and 3+2 bytes
     * give 20.
     */
    public long getAppDataBytes() {
        long n = 0L;
        for (final AppStorageSize appStorageSize : this.packageStats) {
            n += appStorageSize.appBytes + appStorageSize.dataBytes;
        }
        return n;
    }
    
    /**
     * Adds internal and external cache bytes over every loaded entry, summing the same way as
     * getAppDataBytes.
     */
    public long getCacheTotalBytes() {
        long n = 0L;
        for (final AppStorageSize appStorageSize : this.packageStats) {
            n += appStorageSize.cacheBytes + appStorageSize.externalCacheBytes;
        }
        return n;
    }
    
    public AppStorageStats(final PackageManager packageManager) {
        super();
        this.packageStats = Collections.emptySet();
        this.packageManager = packageManager;
    }
    
    public abstract boolean isAvailable();
    
    public abstract void loadPackageStats() throws IOException, IllegalAccessException, InterruptedException, NoSuchMethodException;
    
    public abstract AppStorageSize queryAppStats(final String p0, final int p1) throws IOException, IllegalAccessException, InterruptedException, NoSuchMethodException;
}
