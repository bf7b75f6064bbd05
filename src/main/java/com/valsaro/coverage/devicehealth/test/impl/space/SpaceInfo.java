/*
 * Holds the total, free and per-category byte counts for one storage volume, or the sum of several
 * volumes. The main constructor adds up the free bytes from StatFs across every path of the
 * volume, takes the total from the volume, and can fill in the default categories. Categories are
 * kept in a map keyed by StorageCategory key strings. addCategory adds to an existing value
 * instead of replacing it, which lets callers and the merge constructor pile bytes into the same
 * key. sumSpaceInfo combines two instances, treating null as absent.
 */
package com.valsaro.coverage.devicehealth.test.impl.space;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.storage.StorageVolumeBase;

import files.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.impl.storage.StorageCategory;

import mathutil.PercentUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SpaceInfo implements Serializable {

    private static final long serialVersionUID = -5898936962976592003L;

    // Storage space in bytes
    private final long totalSpace;
    private final long freeSpace;

    /**
     * Maps category keys to byte counts; FREE is never stored here, because getCategorySpace
     * answers it from freeSpace.
     */
    private HashMap<String, Long> categories;

    {
        // The instance initializer runs before every constructor body, so the map already exists
        // when the merge constructor and addDefaultCategories call addCategory.
        categories = new HashMap<String, Long>();
    }

    public SpaceInfo(final StorageVolumeBase mountPoint, boolean defaultCategories) {
        long freeBytes = 0;
        long blockSize;

        for (String path : mountPoint.paths) {
            long freeBlocks = 0;
            // A path that StatFs rejects contributes 0 free blocks instead of aborting the whole
            // volume.
            try {
                StatFs statFs = new StatFs(path);
                freeBlocks = statFs.getAvailableBlocksLong();
            } catch (IllegalArgumentException ignored) {
                // Do nothing.
            }
            blockSize = ErrorReporter.getBlockSize(path);
            // Free bytes for one path are blockSize times available blocks, e.g. 4096 × 1000 =
            // 4,096,000, summed over all paths.
            freeBytes += blockSize * freeBlocks;
        }
        this.freeSpace = freeBytes;
        // The total comes from the volume itself, not from StatFs, so free and total can come from
        // different sources.
        this.totalSpace = mountPoint.getTotalBytes();

        if (defaultCategories) {
            addDefaultCategories(mountPoint);
        }
    }

    /**
     * Sums photo, media and Downloads bytes over all paths into their categories, then puts
     * everything else in the volume into MISCELLANEOUS_FILES.
     */
    private void addDefaultCategories(final StorageVolumeBase mountPoint) {
        long bytes;

        bytes = 0;
        for (String path : mountPoint.paths) {
            bytes = bytes + mountPoint.getPhotoBytes(path);
        }
        addCategory(StorageCategory.PICTURES_AND_MOVIES.getKey(), bytes);

        bytes = 0;
        for (String path : mountPoint.paths) {
            bytes = bytes + mountPoint.getMediaBytes(path);
        }
        addCategory(StorageCategory.AUDIO.getKey(), bytes);

        bytes = 0;
        for (String path : mountPoint.paths) {
            // Measures the standard Downloads folder under each path of the volume.
            bytes = bytes + ErrorReporter.getPathBytes(mountPoint.resolvePath(path, Environment.DIRECTORY_DOWNLOADS));
        }
        addCategory(StorageCategory.DOWNLOADS.getKey(), bytes);

        bytes = 0;
        for (String path : mountPoint.paths) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                long temp;
                // On the primary volume the used bytes come from the volume; on others the
                // directory is measured directly.
                if (mountPoint.primary) {
                    temp = mountPoint.getUsedBytes(path);
                } else {
                    temp = ErrorReporter.getPathBytes(dir.getAbsolutePath());
                }
                // Miscellaneous is the used space minus photos, Documents, Downloads and media,
                // added onto the running total for earlier paths; Documents is subtracted even
                // though it is not a category of its own.
                bytes = temp + bytes
                        - mountPoint.getPhotoBytes(path)
                        - ErrorReporter.getPathBytes(mountPoint.resolvePath(path, Environment.DIRECTORY_DOCUMENTS))
                        - ErrorReporter.getPathBytes(mountPoint.resolvePath(path, Environment.DIRECTORY_DOWNLOADS))
                        - mountPoint.getMediaBytes(path);
            } else {
                // A path that is not a directory is counted as a single file if it exists.
                String path2 = dir.getAbsolutePath();
                if (!TextUtils.isEmpty(path2)) {
                    File file = new File(path2);
                    if (file.exists()) {
                        long blockSize = ErrorReporter.getBlockSize(path2);
                        long fileSize = file.length();
                        // Round the file size up to a whole number of blocks
                        bytes += (((blockSize + fileSize - 1)) & (~(blockSize - 1)));
                    }
                }
            }
        }
        addCategory(StorageCategory.MISCELLANEOUS_FILES.getKey(), bytes);
    }

    public String getFormattedFreeSpace(Context context) {
        return Formatter.formatFileSize(context, freeSpace);
    }

    public String getFormattedTotalSpace(Context context) {
        return Formatter.formatFileSize(context, totalSpace);
    }

    public String getFormattedUsedSpace(Context context) {
        // Used space is derived as total minus free rather than measured.
        return Formatter.formatFileSize(context, totalSpace - freeSpace);
    }

    /**
     * Zero totals and an empty category map; empty() returns this.
     */
    public SpaceInfo() {
        this.totalSpace = 0;
        this.freeSpace = 0;
    }

    /**
     * Adds both totals and merges both category maps through addCategory, so a key present in both
     * ends up with the sum.
     */
    private SpaceInfo(final SpaceInfo s1, final SpaceInfo s2) {
        this.totalSpace = s1.totalSpace + s2.totalSpace;
        this.freeSpace = s1.freeSpace + s2.freeSpace;

        for (String s : s1.categories.keySet()) {
            addCategory(s, s1.categories.get(s));
        }
        for (String s : s2.categories.keySet()) {
            addCategory(s, s2.categories.get(s));
        }
    }

    public static SpaceInfo empty() {
        return new SpaceInfo();
    }

    /**
     * If one side is null the other is returned unchanged, not copied; if both are null the result
     * is null.
     */
    public static SpaceInfo sumSpaceInfo(final SpaceInfo s1, final SpaceInfo s2) {
        if ((s1 != null) && (s2 != null)) {
            return new SpaceInfo(s1, s2);
        } else if (s1 == null) {
            return s2;
        } else
            return s1;
    }

    public void addCategory(final String category, final long bytes) {
        long storage = bytes;
        // Repeated calls add up, e.g. adding 100 and then 50 under one key stores 150.
        if (this.categories.containsKey(category)) {
            storage += this.categories.get(category);
        }
        categories.put(category, storage);
    }

    public void clearCategory(final String category) {
        // Sets the value to 0 instead of removing the key, so the category still shows up in
        // toString.
        categories.put(category, 0L);
    }

    public long getCategorySpace(final StorageCategory category) {
        // FREE always reads freeSpace, and any category never added reads 0.
        if (category == StorageCategory.FREE)
            return freeSpace;
        else if (!categories.containsKey(category.getKey()))
            return 0L;
        return categories.get(category.getKey());
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public int getFreeSpacePercents() {
        // The percentage is computed by PercentUtil from the free and total bytes; SpaceTest
        // compares it against its thresholds.
        return PercentUtil.percentOf(freeSpace, totalSpace);
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SpaceInfo{");
        sb.append("totalSpace=").append(totalSpace);
        sb.append(", freeSpace=").append(freeSpace);
        sb.append(", categories=").append(categories);
        sb.append('}');
        return sb.toString();
    }
}
