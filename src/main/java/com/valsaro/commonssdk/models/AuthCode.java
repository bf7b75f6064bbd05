package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable slot of the auth responses; the responses only carry it through a Parcel.
 */
public class AuthCode implements Parcelable {
    public AuthCode() {
    }

    protected AuthCode(Parcel in) {
    }

    public static final Creator<AuthCode> CREATOR = new Creator<AuthCode>() {
        @Override
        public AuthCode createFromParcel(Parcel source) {
            return new AuthCode(source);
        }

        @Override
        public AuthCode[] newArray(int size) {
            return new AuthCode[size];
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
