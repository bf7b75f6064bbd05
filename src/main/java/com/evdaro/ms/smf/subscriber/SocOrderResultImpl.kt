/*
 * Holds the outcome of one SOC order, carrying it through parcels and rendering it as a JSON
 * string for toString. Its fields travel in a fixed order shared by writeToParcel and the private
 * constructor, which must stay in step.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class SocOrderResultImpl() : VersionedParcelable(initialVersion = 1), SocOrderResult {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SocOrderResultImpl> {
            override fun createFromParcel(parcel: Parcel): SocOrderResultImpl {
                return SocOrderResultImpl(parcel)
            }

            override fun newArray(size: Int): Array<SocOrderResultImpl?> {
                return arrayOfNulls(size)
            }
        }
    }

    var subscriberId: String? = null
    /**
     * Unlike the other fields, this one is non-null. The parcel reader turns a null read into the
     * empty string so that this stays true after a round trip.
     */
    var socCode: String = ""
    var recurringCharge: String? = null
    var startDate: String? = null
    var expirationDate: String? = null


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(subscriberId)
        dest?.writeString(socCode)
        dest?.writeString(recurringCharge)
        dest?.writeString(startDate)
        dest?.writeString(expirationDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        subscriberId = parcel.readString()
        socCode = parcel.readString() ?: ""
        recurringCharge = parcel.readString()
        startDate = parcel.readString()
        expirationDate = parcel.readString()
    }

    /**
     * Keys are written in alphabetical order, not field order. Null fields are left out, and a
     * JSONException is logged instead of thrown, so the result can hold fewer keys than there are
     * fields.
     */
    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("expirationDate", expirationDate)
            json.put("recurringCharge", recurringCharge)
            json.put("socCode", socCode)
            json.put("startDate", startDate)
            json.put("subscriberId", subscriberId)
        } catch (e: JSONException) {
            Logger2.log.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
