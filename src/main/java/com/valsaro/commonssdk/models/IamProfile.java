package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable slot of the auth responses; the responses only carry it through a Parcel.
 */
public class IamProfile implements Parcelable {
    public IamProfile() {
    }

    protected IamProfile(Parcel in) {
    }

    public static final Creator<IamProfile> CREATOR = new Creator<IamProfile>() {
        @Override
        public IamProfile createFromParcel(Parcel source) {
            return new IamProfile(source);
        }

        @Override
        public IamProfile[] newArray(int size) {
            return new IamProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
