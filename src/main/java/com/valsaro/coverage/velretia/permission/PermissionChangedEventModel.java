/*
 * Logs one permission change as a report row: the permission name and whether it was opted in,
 * stamped with the given timestamp. The name is not unique, so many rows can record the same
 * permission.
 */
package com.valsaro.coverage.velretia.permission;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "PermissionChangedEventDCF")
public class PermissionChangedEventModel extends HsReportBaseData {

    @DatabaseField(canBeNull = false)
    private String permissionName;

    /**
     * Both columns are non-null; optedId holds the opt-in value passed to the constructor.
     */
    @DatabaseField(canBeNull = false)
    private boolean optedId;

    public PermissionChangedEventModel() {
    }

    public PermissionChangedEventModel(long timestamp, String permissionName, boolean optedInValue) {
        super(timestamp);
        this.permissionName = permissionName;
        this.optedId = optedInValue;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public boolean isOptedId() {
        return optedId;
    }

    @Override
    public String toString() {
        return "PermissionChangedEventModel{" +
                "permissionName='" + permissionName + '\'' +
                ", optedId=" + optedId +
                "} " + super.toString();
    }
}
