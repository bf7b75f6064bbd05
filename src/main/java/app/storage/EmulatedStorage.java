/*
 * Describes primary shared storage when it is both emulated and available. Otherwise the volume
 * has no paths, so its byte totals sum to 0.
 */
package app.storage;

import android.os.Environment;

import files.ErrorReporter;

public class EmulatedStorage extends StorageVolumeBase
{
    public EmulatedStorage() {
        super();
        String[] paths;
        if (Environment.isExternalStorageEmulated() && ErrorReporter.isExternalStorageAvailable()) {
            paths = new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() };
        }
        else {
            paths = new String[0];
        }
        this.paths = paths;
        this.primary = true;
    }
}
