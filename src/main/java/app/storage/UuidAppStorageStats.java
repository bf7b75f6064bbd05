/*
 * Computes per-app storage sizes from StorageStatsManager when this process's uid has usage
 * access. For each app it queries the default volume for code, data and cache bytes. It then adds
 * the cache bytes from every other volume holding this app's own files, as found by
 * getStorageUuids. loadPackageStats replaces packageStats with a fresh set, left empty when access
 * is missing or the stats service is null. queryAppStats answers for one package and uid without
 * that access check.
 */
package app.storage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;


import logging.Logger2;

import usageaccess.AppStorageSize;
import usageaccess.StorageHolder;
import usageaccess.UsageAccessMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class UuidAppStorageStats extends AppStorageStats
{
    /**
     * Copied from StorageHolder.defaultUuid when the class loads. It is the volume queried for
     * main stats and is excluded from the extra-volume set.
     */
    public static final UUID defaultUuid;
    public final UsageAccessMonitor usagePermission;
    public final StorageStatsManager storageService;
    public final Context context;
    public final StorageHolder storageManager;
    
    @Override
    public boolean isAvailable() {
        // Checks usage access for this process's own uid, not for the apps being measured.
        return this.usagePermission.hasUsageAccess(Process.myUid());
    }
    
    @Override
    public void loadPackageStats() throws IOException {
        // The reset happens before the access check, so an earlier result is dropped even when
        // access is now missing.
        this.packageStats = new HashSet<AppStorageSize>();
        if (this.isAvailable()) {
            final Set<AppStorageSize> packageStats = this.packageStats;
            List<ApplicationInfo> installedApplications;
            if ((installedApplications = this.packageManager.getInstalledApplications(0)) == null) {
                installedApplications = Collections.emptyList();
            }
            final ArrayList<AppStorageSize> list = new ArrayList<AppStorageSize>();
            // With no stats service, no app gets an entry and the set stays empty.
            if (this.storageService != null) {
                final Set<UUID> storageUuids = this.getStorageUuids(this.context);
                for (final ApplicationInfo applicationInfo : installedApplications) {
                    // The volume set is computed once and reused for every app. It reflects where
                    // this app stores its files, not where each measured app does.
                    list.add(this.buildAppStats(applicationInfo.packageName, applicationInfo.uid, UuidAppStorageStats.defaultUuid, storageUuids));
                }
            }
            packageStats.addAll(list);
        }
    }
    
    @Override
    public AppStorageSize queryAppStats(final String s, final int n) throws IOException {
        // Recomputes the volume set on every call; returns null when the stats service is missing.
        return this.buildAppStats(s, n, UuidAppStorageStats.defaultUuid, this.getStorageUuids(this.context));
    }
    
    public UuidAppStorageStats(final Context context, final StorageStatsManager storageService, final StorageHolder storageManager, final UsageAccessMonitor usagePermission, final PackageManager packageManager) {
        super(packageManager);
        this.context = context;
        this.storageService = storageService;
        this.storageManager = storageManager;
        this.usagePermission = usagePermission;
    }
    
    // UUIDs of the volumes holding this app's files, other than the default volume.
    public final Set<UUID> getStorageUuids(final Context context) {
        // With no storage holder, an empty set is returned, so only default-volume stats are
        // counted.
        final HashSet<UUID> set = new HashSet<UUID>();
        if (this.storageManager == null) {
            Logger2.instance.log("storage manager is null, can't access to UUID list.", new Object[0]);
            return set;
        }
        final File filesDir = context.getFilesDir();
        final File[] externalFilesDirs = context.getExternalFilesDirs((String)null);
        if (filesDir != null) {
            UUID uuidForPath;
            try {
                // A failed lookup adds null, which is removed before the set is returned.
                uuidForPath = this.storageManager.storageManager.getUuidForPath(filesDir);
            }
            catch (NullPointerException ex) {
                uuidForPath = null;
            }
            catch (IOException ex2) {
                uuidForPath = null;
            }
            set.add(uuidForPath);
        }
        else {
            Logger2.instance.log("can't access to internal directory.", new Object[0]);
        }
        if (externalFilesDirs != null) {
            Arrays.toString(externalFilesDirs);
            final int length = externalFilesDirs.length;
            for (int i = 0; i < length; ++i) {
                final File file = externalFilesDirs[i];
                UUID uuidForPath2;
                try {
                    // An external directory whose lookup fails is skipped; the others are still
                    // looked up.
                    uuidForPath2 = this.storageManager.storageManager.getUuidForPath(file);
                }
                catch (NullPointerException | IOException | IllegalArgumentException ex3) {
                    continue;
                }
                set.add(uuidForPath2);
            }
        }
        else {
            Logger2.instance.log("can't access to external directory.", new Object[0]);
        }
        // Dropping the default UUID keeps its cache from being counted twice in buildAppStats. For
        // example, internal storage on the default volume plus one SD card yields a one-element
        // set.
        set.remove(UuidAppStorageStats.defaultUuid);
        set.remove(null);
        return set;
    }
    
    public final AppStorageSize buildAppStats(final String s, final int n, final UUID uuid, final Set<UUID> set) throws IOException {
        final StorageStatsManager storageService = this.storageService;
        final AppStorageSize appStorageSize = null;
        AppStorageSize appStorageSize2;
        if (storageService == null) {
            appStorageSize2 = appStorageSize;
        }
        else {
            // An IOException from this query propagates to the caller.
            final StorageStats queryStatsForUid = storageService.queryStatsForUid(uuid, n);
            long n2 = 0L;
            for (final UUID uuid2 : set) {
                final StorageStats queryStatsForUid2 = this.storageService.queryStatsForUid(uuid2, n);
                if (queryStatsForUid2 != null) {
                    // Only cache bytes are taken from the other volumes, and their sum becomes the
                    // external cache figure; for example, 2 MB and 3 MB on two extra volumes give
                    // 5 MB. A null result from a volume adds nothing.
                    n2 += queryStatsForUid2.getCacheBytes();
                }
            }
            appStorageSize2 = new AppStorageSize(queryStatsForUid.getAppBytes(), queryStatsForUid.getDataBytes(), queryStatsForUid.getCacheBytes(), n2);
        }
        return appStorageSize2;
    }
    
    static {
        defaultUuid = StorageHolder.defaultUuid;
    }
}
