/*
 * Carries one associated line's bill cycle period and its list of link types, read from JSON by
 * Gson and moved across Android components as a Parcelable.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AssociatedLinesItem implements Parcelable{

    @SerializedName("billCyclePeriod")
    public String billCyclePeriod;

    @SerializedName("linkTypes")
    public List<String> linkTypes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.billCyclePeriod);
        // A null list is written so that createStringArrayList in the constructor returns null
        // again, and an empty list comes back empty.
        parcel.writeStringList(this.linkTypes);
    }

    // Recreates the object from a Parcel.
    public AssociatedLinesItem(Parcel source) {
        // Reads the two values in the order writeToParcel writes them.
        this.billCyclePeriod = source.readString();
        this.linkTypes = source.createStringArrayList();
    }

    // Static field used to regenerate objects, individually or as arrays
    public static final Parcelable.Creator<AssociatedLinesItem> CREATOR =
            new Parcelable.Creator() {
                public AssociatedLinesItem createFromParcel(Parcel pc) {
                    return new AssociatedLinesItem(pc);
                }

                public AssociatedLinesItem[] newArray(int size) {
                    return new AssociatedLinesItem[size];
                }
            };
}
