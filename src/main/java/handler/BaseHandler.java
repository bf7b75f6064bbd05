package handler;

/** Base of the scan result handlers: holds the time of the event being handled. */
public abstract class BaseHandler {
    public long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
