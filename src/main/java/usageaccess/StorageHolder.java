/*
 * Holds a StorageManager set once at construction, plus the platform's default storage volume UUID
 * as a shared constant.
 */
package usageaccess;

import android.os.storage.StorageManager;

import java.util.UUID;

public class StorageHolder {

    public final StorageManager storageManager;
    public static final UUID defaultUuid = StorageManager.UUID_DEFAULT;

    public StorageHolder(StorageManager storageManager) {
        this.storageManager = storageManager;
    }
}
