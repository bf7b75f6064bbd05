/*
 * Base for a storage volume described by root paths that a subclass sets in its constructor.
 * Totals come from StatFs block counts multiplied by the block size ErrorReporter gives for each
 * path. Media and photo sizes come from summing standard public subdirectories under a given root.
 * paths must be set before any total is requested.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;


import files.ErrorReporter;

public abstract class StorageVolumeBase
{
    public String[] paths;
    public boolean primary;
    
    public StorageVolumeBase() {
        super();
    }
    
    /**
     * Sums the music, alarms, notifications, ringtones and podcasts directories under root s.
     */
    public final long getMediaBytes(final String s) {
        return ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_MUSIC)) + (ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_ALARMS)) + (ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_NOTIFICATIONS)) + (ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_RINGTONES)) + (0L + ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_PODCASTS))))));
    }
    
    /**
     * Sums the DCIM, movies and pictures directories under root s.
     */
    public final long getPhotoBytes(final String s) {
        return ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_DCIM)) + (ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_MOVIES)) + (0L + ErrorReporter.getDirectorySize(this.resolvePath(s, Environment.DIRECTORY_PICTURES))));
    }
    
    public final String resolvePath(final String s, final String s2) {
        return s + "/" + s2;
    }
    
    /**
     * A path that StatFs rejects adds 0 instead of failing the whole total.
     */
    public final long getTotalBytes() {
        long n = 0L;
        final String[] paths = this.paths;
        for (int length = paths.length, i = 0; i < length; ++i) {
            final String s = paths[i];
            long n3;
            try {
                n3 = new StatFs(s).getBlockCountLong();
            }
            catch (IllegalArgumentException ex) {
                n3 = 0L;
            }
            n += ErrorReporter.getBlockSize(s) * n3;
        }
        return n;
    }
    
    /**
     * Used bytes are total minus available; for example, 1000 blocks of 4096 bytes with 250
     * available gives 3072000. If only the available-block lookup fails, the whole size counts as
     * used.
     */
    public final long getUsedBytes(final String s) {
        long n = 0L;
        long n3;
        try {
            n3 = new StatFs(s).getBlockCountLong();
        }
        catch (IllegalArgumentException ex) {
            n3 = 0L;
        }
        final long n4 = ErrorReporter.getBlockSize(s) * n3;
        try {
            n = new StatFs(s).getAvailableBlocksLong();
        }
        catch (IllegalArgumentException ex2) {}
        return n4 - ErrorReporter.getBlockSize(s) * n;
    }
    
    public final long getUsedBytes() {
        final String[] paths = this.paths;
        final int length = paths.length;
        long n = 0L;
        for (int i = 0; i < length; ++i) {
            n += this.getUsedBytes(paths[i]);
        }
        return n;
    }

    /**
     * Bytes in use on the volume's paths; for the system volumes (root, download cache) all of it
     * counts as system space.
     */
    public final long getSystemBytes() {
        return getUsedBytes();
    }
}
