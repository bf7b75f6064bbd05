/*
 * Stores one call record in the callLog table. It adds contact, timing, direction, outcome and
 * Wi-Fi columns to those its base record supplies, and exposes them through the CallInfo getters.
 * The end time and a Location are derived on demand: the end time from the stored start and
 * duration, and the Location from the base record's provider and coordinates. The user's rating is
 * read from the attached experience.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.calllog;

import android.location.Location;

import app.cellular.ExperienceRecord;

import calllog.CallInfo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience.Rating;

@DatabaseTable(tableName = "callLog")
public class CallLogModel extends ExperienceRecord implements CallInfo {

    @DatabaseField
    @SuppressWarnings("unused")
    public String contactName;

    @DatabaseField
    @SuppressWarnings("unused")
    public String contactPhoneNumber;

    @DatabaseField(columnName = "duration")
    @SuppressWarnings("unused")
    public long duration;

    @DatabaseField
    @SuppressWarnings("unused")
    public long startTime;

    /**
     * Enums are stored as their constant names (ENUM_STRING), so renaming a constant leaves
     * already stored rows unreadable as that value.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    @SuppressWarnings("unused")
    public CallDirection direction;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    @SuppressWarnings("unused")
    public CallStatus status;

    @DatabaseField
    @SuppressWarnings("unused")
    public int disposition;

    @DatabaseField
    @SuppressWarnings("unused")
    public boolean isWifiCall;

    /**
     * Not a database column; getLocation builds it lazily and caches it.
     */
    public Location location;

    public CallLogModel() {
        super();
    }
    public CallLogModel(long id) {
        super(id);
    }

    public CallDirection getCallDirection() {
        return direction;
    }

    public long getCallDuration() {
        return duration;
    }

    @Override
    public CallStatus getCallStatus() {
        return status;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    /**
     * Adds duration to startTime, so both must use the same unit. For example, start 1000 and
     * duration 250 give 1250.
     */
    public long getEndTime() {
        return startTime + duration;
    }

    public Location getLocation() {
        // Built once from the base record's provider, longitude and latitude and then cached, so
        // later changes to those fields are not reflected.
        if (location == null) {
            location = new Location(provider);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
        }
        return location;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public Rating getUserRating() {
        // Requires experience to be non-null.
        return experience.getUserRating();
    }

    @Override
    public boolean isWifiCall() {
        return isWifiCall;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());

        builder.append(" contactName: ");
        builder.append(contactName);
        builder.append(", contactPhoneNumber: ");
        builder.append(contactPhoneNumber);
        builder.append(", duration: ");
        builder.append(duration);
        builder.append(", startTime: ");
        builder.append(startTime);
        builder.append(", direction: ");
        builder.append(direction);
        builder.append(", status: ");
        builder.append(status);
        builder.append(", disposition: ");
        builder.append(disposition);
        builder.append(", isWifiCall: ");
        builder.append(isWifiCall);
        builder.append(", location: ");
        // Prints null until getLocation has been called once.
        builder.append(location);

        return builder.toString();
    }
}
