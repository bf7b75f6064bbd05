/*
 * Holds one time sample: a wall-clock time, the elapsed-realtime reading taken with it and a
 * round-trip time, plus an optional exception set on fallback results. As a Parcelable it can be
 * passed between Android components.
 */
package com.valsaro.commonssdk.ntp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TimeInfo implements Parcelable {

    public long time;
    /**
     * NetworkTime compares this against SystemClock.elapsedRealtime, so it must come from that
     * clock.
     */
    public long timeReference;
    public long roundTripTime;
    /**
     * Not part of equals, hashCode, toString or the parcel, so it is lost when parceled.
     */
    public Exception exception;

    public TimeInfo(long time, long timeReference, long roundTripTime) {
        this.time = time;
        this.timeReference = timeReference;
        this.roundTripTime = roundTripTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TimeInfo timeInfo = (TimeInfo)obj;
        return time == timeInfo.time &&
                timeReference == timeInfo.timeReference &&
                roundTripTime == timeInfo.roundTripTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, timeReference, roundTripTime);
    }

    @Override
    public String toString() {
        return "TimeInfo{" +
                "time=" + time +
                ", timeReference=" + timeReference +
                ", roundTripTime=" + roundTripTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor below; the
        // exception is not written.
        dest.writeLong(this.time);
        dest.writeLong(this.timeReference);
        dest.writeLong(this.roundTripTime);
    }

    public TimeInfo(Parcel in) {
        this.time = in.readLong();
        this.timeReference = in.readLong();
        this.roundTripTime = in.readLong();
    }

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TimeInfo> CREATOR = new Parcelable.Creator<TimeInfo>() {
        @Override
        public TimeInfo createFromParcel(Parcel source) {
            return new TimeInfo(source);
        }

        @Override
        public TimeInfo[] newArray(int size) {
            return new TimeInfo[size];
        }
    };
}
