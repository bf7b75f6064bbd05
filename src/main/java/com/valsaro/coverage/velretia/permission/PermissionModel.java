/*
 * Keeps the current opt-in status per permission. The unique name column allows at most one row
 * per permission, and the setters let an existing row be changed in place.
 */
package com.valsaro.coverage.velretia.permission;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable(tableName = "CurrentPermissionStatusDCF")
public class PermissionModel extends BaseModel {

    /**
     * Column name exposed for queries that look rows up by permission name.
     */
    public static final String PERMISSION_NAME_FIELD = "permissionName";

    /**
     * Unique and non-null, so inserting a second row with the same name fails in the database.
     */
    @DatabaseField(columnName = PERMISSION_NAME_FIELD, canBeNull = false, unique = true)
    private String permissionName;

    @DatabaseField(canBeNull = false)
    private boolean optedId;

    public PermissionModel() {
    }

    public PermissionModel(long timestamp, String permissionName, boolean optInValue) {
        super(timestamp);
        this.permissionName = permissionName;
        this.optedId = optInValue;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public boolean isOptedId() {
        return optedId;
    }

    public void setOptedId(boolean isOptedId) {
        this.optedId = isOptedId;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    @Override
    public String toString() {
        return "PermissionModel{" +
                "permissionName='" + permissionName + '\'' +
                ", optedId=" + optedId +
                "} " + super.toString();
    }
}
