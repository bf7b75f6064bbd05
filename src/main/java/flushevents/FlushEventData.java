package flushevents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

/**
 * Event data of one database flush: how many rows there were and were removed, when, why, from
 * which storage, and the events and client it affected.
 */
public class FlushEventData extends BaseEventData {
    @SerializedName("entries") @Expose
    public final int entries;
    @SerializedName("entries_to_remove") @Expose
    public final int entriesToRemove;
    @SerializedName("timestamp") @Expose
    public final String timestamp;
    @SerializedName("reason") @Expose
    public final String reason;
    @SerializedName("storage_name") @Expose
    public final String storageName;
    @SerializedName("events_affected") @Expose
    public final String[] eventsAffected;
    @SerializedName("source_client") @Expose
    public final String sourceClient;

    public FlushEventData(int entries, int entriesToRemove, String timestamp, String reason,
            String storageName, String[] eventsAffected, String sourceClient) {
        this.entries = entries;
        this.entriesToRemove = entriesToRemove;
        this.timestamp = timestamp;
        this.reason = reason;
        this.storageName = storageName;
        this.eventsAffected = eventsAffected;
        this.sourceClient = sourceClient;
    }
}
