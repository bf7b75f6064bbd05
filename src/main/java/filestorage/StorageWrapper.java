package filestorage;

/**
 * A store of report files on the device.
 */
public interface StorageWrapper {
}
