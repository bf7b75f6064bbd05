/*
 * Maps one row of the "statistic" table, which records whether diagnostics, location and offers
 * were allowed at a given timestamp. ORMLite uses the no-arg constructor when it builds rows from
 * query results. The full constructor sets every column, including the id.
 */
package com.valsaro.coverage.ixdavan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "statistic")
public class Statistic {

    /**
     * The database assigns this key when a row is created.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Indicates if diagnostics were allowed.
     */
    @DatabaseField(columnName = "is_diagnostic_allow")
    private boolean isDiagnosticAllow;

    /**
     * Indicates if location was allowed.
     */
    @DatabaseField(columnName = "is_location_allow")
    private boolean isLocationAllow;

    /**
     * Indicates if offers were allowed.
     */
    @DatabaseField(columnName = "is_offers_allow")
    private boolean isOffersAllow;

    /**
     * Declared NOT NULL, but a primitive long can never be null, so an unset value is stored as 0.
     */
    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private long timeStamp;

    public Statistic() {
    }

    public Statistic(int id, boolean isDiagnosticAllow, boolean isLocationAllow, boolean isOffersAllow, long timeStamp) {
        this.id = id;
        this.isDiagnosticAllow = isDiagnosticAllow;
        this.isLocationAllow = isLocationAllow;
        this.isOffersAllow = isOffersAllow;
        this.timeStamp = timeStamp;
    }

    public int getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isDiagnosticAllow() {
        return isDiagnosticAllow;
    }

    public boolean isLocationAllow() {
        return isLocationAllow;
    }

    public boolean isOffersAllow() {
        return isOffersAllow;
    }

    @Override
    public String toString() {
        // Prints every column, the id included, in declaration order.
        return "Statistic [" +
                "id= " + id +
                ", isDiagnosticAllow=" + isDiagnosticAllow +
                ", isLocationAllow=" + isLocationAllow +
                ", isOffersAllow=" + isOffersAllow +
                ", timeStamp=" + timeStamp +
                ']';
    }
}
