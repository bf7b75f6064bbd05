/*
 * Stores a single nullable NR status value per log record in an explicitly named table through
 * ORMLite, with the record time passed to the base class.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "Nr5gNrStatusDCF")
public class Nr5gStatus extends MelteMexLog {
    /**
     * Boxed, so a record whose status was never set stores null rather than zero.
     */
    @DatabaseField
    private Integer getNrStatus;


    public Nr5gStatus(long timestamp) {
        super(timestamp);
    }

    public Nr5gStatus() {
    }

    public Integer getGetNrStatus() {
        return getNrStatus;
    }

    public void setGetNrStatus(Integer getNrStatus) {
        this.getNrStatus = getNrStatus;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("getNrStatus", getNrStatus)
                .toString();
    }
}
