/*
 * Describes the system root directory as a one-path storage volume.
 */
package app.storage;

import android.os.Environment;

public class RootStorage extends StorageVolumeBase
{
    public RootStorage() {
        super();
        this.paths = new String[] { Environment.getRootDirectory().getAbsolutePath() };
    }
}
