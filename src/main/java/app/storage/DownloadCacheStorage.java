/*
 * Describes the system download-cache directory as a one-path, non-primary storage volume.
 */
package app.storage;

import android.os.Environment;

public class DownloadCacheStorage extends StorageVolumeBase
{
    public DownloadCacheStorage() {
        super();
        this.paths = new String[] { Environment.getDownloadCacheDirectory().getAbsolutePath() };
        this.primary = false;
    }
}
