package usageaccess;

/**
 * The storage one app uses: code, data, cache and external cache bytes.
 */
public class AppStorageSize {
    public final long appBytes;
    public final long dataBytes;
    public final long cacheBytes;
    public final long externalCacheBytes;

    public AppStorageSize(long appBytes, long dataBytes, long cacheBytes, long externalCacheBytes) {
        this.appBytes = appBytes;
        this.dataBytes = dataBytes;
        this.cacheBytes = cacheBytes;
        this.externalCacheBytes = externalCacheBytes;
    }
}
