/*
 * Holds one customer entry of an extended line: status, date, name, unit, number, user id and a
 * list of roles. Gson fills it, and it is parceled as seven values in declaration order.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CustomersItem implements Parcelable{

    @SerializedName("statusDate")
    public String statusDate;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("businessUnit")
    public String businessUnit;

    /**
     * The JSON key customerToBARoles maps to this field. Gson matches keys by exact case, so a key
     * with different capitals would not fill it.
     */
    @SerializedName("customerToBARoles")
    public List<String> customerToBaRoles;

    @SerializedName("customerNumber")
    public String customerNumber;

    @SerializedName("userId")
    public String userId;

    @SerializedName("status")
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.statusDate);
        parcel.writeString(this.firstName);
        parcel.writeString(this.businessUnit);
        // The role list sits fourth in the parcel, between businessUnit and customerNumber. A null
        // list reads back as null and an empty one as empty.
        parcel.writeStringList(this.customerToBaRoles);
        parcel.writeString(this.customerNumber);
        parcel.writeString(this.userId);
        parcel.writeString(this.status);
    }
    // Recreates the object from a Parcel.
    public CustomersItem(Parcel source) {
        this.statusDate = source.readString();
        this.firstName = source.readString();
        this.businessUnit = source.readString();
        this.customerToBaRoles = source.createStringArrayList();
        this.customerNumber = source.readString();
        this.userId = source.readString();
        this.status = source.readString();
    }

    // Static field used to regenerate objects, individually or as arrays
    public static final Parcelable.Creator<CustomersItem> CREATOR =
            new Parcelable.Creator() {

                public CustomersItem createFromParcel(Parcel pc) {
                    return new CustomersItem(pc);
                }

                public CustomersItem[] newArray(int size) {
                    return new CustomersItem[size];
                }
            };
}
