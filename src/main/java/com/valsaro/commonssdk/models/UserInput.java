/*
 * Holds the msisdn and email strings from JSON, and parcels them as two strings with msisdn first.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInput implements Parcelable{

    @SerializedName("msisdn")
    public String msisdn;

    @SerializedName("email")
    public String email;


    /**
     * Both fields start null until Gson or a caller sets them.
     */
    public UserInput(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.msisdn);
        parcel.writeString(this.email);
    }

    // Recreates the object from a Parcel.
    public UserInput(Parcel source) {
        // Reads in the same order writeToParcel writes, msisdn then email. AccessToken reads this
        // class back through CREATOR when it unparcels its userInput.
        this.msisdn = source.readString();
        this.email = source.readString();
    }

    // Static field used to regenerate objects, individually or as arrays
    public static final Parcelable.Creator<UserInput> CREATOR =
            new Parcelable.Creator() {
                public UserInput createFromParcel(Parcel pc) {
                    return new UserInput(pc);
                }

                public UserInput[] newArray(int size) {
                    return new UserInput[size];
                }
            };
}
