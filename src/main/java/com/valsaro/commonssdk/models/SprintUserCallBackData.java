/*
 * Carries a single int callback code between Android components as a Parcelable, written and read
 * as one int.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SprintUserCallBackData implements Parcelable{

    public int callBackCode;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.callBackCode);
    }

    /**
     * Leaves callBackCode at 0 until a caller sets it.
     */
    public SprintUserCallBackData(){}
    public SprintUserCallBackData(Parcel in)
    {
        // This is the only value in the parcel, so this single read matches the single writeInt.
        this.callBackCode = in.readInt();
    }
    public static final Creator<SprintUserCallBackData> CREATOR = new Creator<SprintUserCallBackData>() {
        @Override
        public SprintUserCallBackData createFromParcel(Parcel source) {
            return new SprintUserCallBackData(source);
        }

        @Override
        public SprintUserCallBackData[] newArray(int size) {
            return new SprintUserCallBackData[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
