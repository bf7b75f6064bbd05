/*
 * Carries one refund record as five nullable strings. It writes them to a parcel and reads them
 * back in the same order through CREATOR, and renders them as JSON for toString.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

class RefundInfoImpl() : VersionedParcelable(initialVersion = 1), RefundInfo {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RefundInfoImpl> {
            override fun createFromParcel(parcel: Parcel): RefundInfoImpl {
                return RefundInfoImpl(parcel)
            }

            override fun newArray(size: Int): Array<RefundInfoImpl?> {
                return arrayOfNulls(size)
            }
        }
    }

    var refundId: String? = null
    var productId: String? = null
    var productName: String? = null
    var refundDate: String? = null
    var refundPrice: String? = null

    /**
     * This order must match the private constructor field for field, because a parcel stores
     * values without names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(refundId)
        dest?.writeString(productId)
        dest?.writeString(productName)
        dest?.writeString(refundDate)
        dest?.writeString(refundPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        refundId = parcel.readString()
        productId = parcel.readString()
        productName = parcel.readString()
        refundDate = parcel.readString()
        refundPrice = parcel.readString()
    }

    /**
     * Some keys are shortened in the JSON: refundDate appears as "date" and refundPrice as
     * "price". Null values are left out, and a JSONException is logged rather than thrown.
     */
    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("id", refundId)
            json.put("productId", productId)
            json.put("productName", productName)
            json.put("date", refundDate)
            json.put("price", refundPrice)
        } catch (e: JSONException) {
            Logger2.log.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
