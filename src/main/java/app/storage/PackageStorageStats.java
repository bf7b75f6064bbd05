/*
 * Gathers per-app storage sizes through a package-size query made via NetworkPrefs, whose results
 * come back on StatsCallback objects. Each query shares a CopyOnWriteArrayList for results and a
 * CountDownLatch for completion. The caller blocks on the latch for up to two minutes and then
 * takes whatever results have arrived. Failed or late callbacks add nothing.
 */
package app.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import util.Preconditions;

import reflection.NetworkPrefs;

import usageaccess.AppStorageSize;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PackageStorageStats extends AppStorageStats
{
    public PackageStorageStats(final Context context) {
        super(context);
    }
    
    @Override
    public boolean isAvailable() {
        // Usable only when Preconditions reports no restriction.
        return !Preconditions.isRestricted();
    }
    
    @Override
    public AppStorageSize queryAppStats(final String s, final int n) throws IllegalAccessException, InterruptedException, NoSuchMethodException {
        final CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        NetworkPrefs.INSTANCE.queryPackageSizeInfo(this.packageManager, s, new StatsCallback(copyOnWriteArrayList, countDownLatch));
        // Results arrive asynchronously; wait at most two minutes for them.
        countDownLatch.await(120000L, TimeUnit.MILLISECONDS);
        AppStorageSize appStorageSize;
        // The await's timeout flag is not checked. An empty list after the wait means the callback
        // failed or did not come in time, and null is returned.
        if (copyOnWriteArrayList.isEmpty()) {
            appStorageSize = null;
        }
        else {
            appStorageSize = (AppStorageSize)copyOnWriteArrayList.get(0);
        }
        return appStorageSize;
    }
    
    @Override
    public void loadPackageStats() throws IllegalAccessException, InterruptedException, NoSuchMethodException {
        final CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        List<ApplicationInfo> installedApplications;
        if ((installedApplications = this.packageManager.getInstalledApplications(0)) == null) {
            installedApplications = Collections.emptyList();
        }
        // One count per app, so the latch opens only once every callback has reported or the
        // timeout passes. With no apps it starts open and the wait returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(installedApplications.size());
        final Iterator<ApplicationInfo> iterator = installedApplications.iterator();
        while (iterator.hasNext()) {
            NetworkPrefs.INSTANCE.queryPackageSizeInfo(this.packageManager, iterator.next().packageName, new StatsCallback(copyOnWriteArrayList, countDownLatch));
        }
        countDownLatch.await(120000L, TimeUnit.MILLISECONDS);
        // The set is a snapshot, so stats that arrive after the wait are not included.
        this.packageStats = new HashSet<AppStorageSize>((Collection<? extends AppStorageSize>)copyOnWriteArrayList);
    }
}
