/*
 * Persists one traffic sample for a bearer: received and sent byte counts, network type,
 * connectivity state, a millisecond value and a roaming flag. Each row is tied to an aggregate
 * parent that must be present and that ORMLite loads along with it.
 */
package com.valsaro.coverage.velretia.network.traffic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable(tableName = "NetworkTrafficByBearerHSModelDCF")
public class NetworkTrafficByBearerHSModel extends BaseModel {

    /**
     * Must be set before the row is inserted, since the column is non-null; foreignAutoRefresh
     * makes ORMLite query the parent row each time this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    public NetworkTrafficByBearerHSAggregateModel parent;

    @DatabaseField
    public long rx_bytes;

    @DatabaseField
    public long tx_bytes;

    @DatabaseField
    public int network_type;

    @DatabaseField
    public int connectivity_state;

    @DatabaseField
    public long miliseconds;

    @DatabaseField
    public boolean isRoaming;

    public NetworkTrafficByBearerHSModel() {
        super();
    }

    public NetworkTrafficByBearerHSModel(long timestamp) {
        super(timestamp);
    }

    /**
     * Keeps the source's id and timestamp, so the copy refers to the same database row as the
     * source.
     */
    public NetworkTrafficByBearerHSModel(final NetworkTrafficByBearerHSModel model) {
        super(model.getTimestamp());
        setId(model.getId());

        this.rx_bytes = model.rx_bytes;
        this.tx_bytes = model.tx_bytes;
        this.network_type = model.network_type;
        this.connectivity_state = model.connectivity_state;
        this.miliseconds = model.miliseconds;
        this.isRoaming = model.isRoaming;
    }
}
