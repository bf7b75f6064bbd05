/*
 * Holds one billing account line with its codes, status, paging indexes, cycle period, counts and
 * the customers on it. Gson fills it, and it is parceled as twelve values in declaration order.
 * The customers list is written and rebuilt through CustomersItem's own parceling, so the two
 * classes must agree on their formats.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ExtendedLinesItem implements Parcelable{

    @SerializedName("billingAccountCode")
    public String billingAccountCode;

    @SerializedName("statusDate")
    public String statusDate;

    @SerializedName("billingAccountType")
    public String billingAccountType;

    /**
     * The int fields stay 0 when the JSON leaves them out, so a real 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("contractsPagingFromIndex")
    public int contractsPagingFromIndex;

    @SerializedName("contractsPagingToIndex")
    public int contractsPagingToIndex;

    /**
     * Here the bill cycle period is an int, while AssociatedLinesItem keeps the same JSON key as a
     * string.
     */
    @SerializedName("billCyclePeriod")
    public int billCyclePeriod;

    @SerializedName("totalContractsPerQuery")
    public int totalContractsPerQuery;

    @SerializedName("businessLine")
    public String businessLine;

    @SerializedName("paymentOption")
    public String paymentOption;

    @SerializedName("customers")
    public List<CustomersItem> customers;

    @SerializedName("numberOfContractsOnBA")
    public int numberOfContractsOnBa;

    @SerializedName("status")
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.billingAccountCode);
        parcel.writeString(this.statusDate);
        parcel.writeString(this.billingAccountType);
        parcel.writeInt(this.contractsPagingFromIndex);
        parcel.writeInt(this.contractsPagingToIndex);
        parcel.writeInt(this.billCyclePeriod);
        parcel.writeInt(this.totalContractsPerQuery);
        parcel.writeString(this.businessLine);
        parcel.writeString(this.paymentOption);
        // Writes the customer count and then each customer, or -1 for a null list.
        // createTypedArrayList in the constructor then gives back null or a list of the same size.
        parcel.writeTypedList(this.customers);
        parcel.writeInt(this.numberOfContractsOnBa);
        parcel.writeString(this.status);
    }

    // Recreates the object from a Parcel.
    public ExtendedLinesItem(Parcel source) {
        this.billingAccountCode = source.readString();
        this.statusDate = source.readString();
        this.billingAccountType = source.readString();
        this.contractsPagingFromIndex = source.readInt();
        this.contractsPagingToIndex = source.readInt();
        this.billCyclePeriod = source.readInt();
        this.totalContractsPerQuery = source.readInt();
        this.businessLine = source.readString();
        this.paymentOption = source.readString();
        // CustomersItem.CREATOR rebuilds each element by reading the seven values that
        // CustomersItem wrote.
        this.customers = source.createTypedArrayList(CustomersItem.CREATOR);
        this.numberOfContractsOnBa = source.readInt();
        this.status = source.readString();
    }

    // Static field used to regenerate objects, individually or as arrays
    public static final Parcelable.Creator<ExtendedLinesItem> CREATOR =
            new Parcelable.Creator() {
                public ExtendedLinesItem createFromParcel(Parcel pc) {
                    return new ExtendedLinesItem(pc);
                }

                public ExtendedLinesItem[] newArray(int size) {
                    return new ExtendedLinesItem[size];
                }
            };

}
