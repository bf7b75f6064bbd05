package files;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;

import app.storage.AppStorageStats;
import app.storage.PackageStorageStats;
import app.storage.UuidAppStorageStats;
import usageaccess.StorageHolder;
import usageaccess.UsageAccessMonitor;

/**
 * Sizes of storage volumes, directories and installed apps.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /**
     * Bytes taken by path and everything below it, directory entries included; 0 when it does not
     * exist.
     */
    public static long getDirectorySize(String path) {
        return sizeOf(new File(path));
    }

    public static long getPathBytes(String path) {
        return getDirectorySize(path);
    }

    private static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Block size of the file system holding path; 0 when StatFs rejects the path.
     */
    public static long getBlockSize(String path) {
        try {
            return new StatFs(path).getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Per-app sizes from StorageStatsManager on Android 8 and later, from the package manager
     * before.
     */
    public static AppStorageStats getAppStorageStats(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new PackageStorageStats(context);
        }
        return new UuidAppStorageStats(context,
                context.getSystemService(StorageStatsManager.class),
                new StorageHolder(context.getSystemService(StorageManager.class)),
                new UsageAccessMonitor(context, context.getPackageName()),
                context.getPackageManager());
    }
}
