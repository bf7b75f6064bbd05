/*
 * Groups a user's profile, associated lines, extended lines and a free-form map from the user info
 * reply. It parcels them as four values in declaration order.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserInfoDetails implements Parcelable{

    @SerializedName("iamProfile")
    public IamProfile iamProfile;

    @SerializedName("associatedLines")
    public List<AssociatedLinesItem> associatedLines;

    @SerializedName("extendedLines")
    public List<ExtendedLinesItem> extendedLines;

    /**
     * Gson fills this from the userInfoMap key using its LinkedTreeMap type. It is parceled
     * through Java serialization rather than as a Parcelable.
     */
    @SerializedName("userInfoMap")
    public LinkedTreeMap<String, Object> userInfoMap = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.iamProfile, i);
        parcel.writeTypedList(this.associatedLines);
        parcel.writeTypedList(this.extendedLines);
        parcel.writeSerializable(this.userInfoMap);
    }

    public UserInfoDetails(){}
    public UserInfoDetails(Parcel in)
    {
        this.iamProfile = in.readParcelable(IamProfile.class.getClassLoader());
        this.associatedLines = in.createTypedArrayList(AssociatedLinesItem.CREATOR);
        this.extendedLines = in.createTypedArrayList(ExtendedLinesItem.CREATOR);
        // readSerializable returns Object, so the cast restores the map type. A null map that was
        // written reads back as null.
        this.userInfoMap = (LinkedTreeMap<String, Object>)in.readSerializable();
    }
    public static final Creator<UserInfoDetails> CREATOR = new Creator<UserInfoDetails>() {
        @Override
        public UserInfoDetails createFromParcel(Parcel source) {
            return new UserInfoDetails(source);
        }

        @Override
        public UserInfoDetails[] newArray(int size) {
            return new UserInfoDetails[size];
        }
    };
}
