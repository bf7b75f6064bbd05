/*
 * Holds a SIM kit's model, part number, priority and letter id, which it parcels and prints as
 * JSON through toJson2. The parcel layout is string, string, int, string, and the private
 * constructor reads it back in that same order.
 */
package com.evdaro.ms.smf.device

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

class SimKitInfoImpl() : VersionedParcelable(1), SimKitInfo {

    var simKitModel: String? = null

    var simPartNumber: String? = null

    /**
     * Defaults to 0. As a non-null Int it is always present in both the parcel and the JSON,
     * unlike the nullable strings.
     */
    var simPriority: Int = 0

    var simLetterId: String? = null

    private constructor(parcel: Parcel) : this() {

        simKitModel = parcel.readString()
        simPartNumber = parcel.readString()
        simPriority = parcel.readInt()
        simLetterId = parcel.readString()
    }

    /**
     * No interface shown declares this, so callers reach it only through the concrete type;
     * toString delegates here. A fresh instance yields {"simPriority":0}, because null strings are
     * dropped by put.
     */
    fun toJson2(): JSONObject {
        val result = JSONObject()
        try {
            result.put("simKitModel", simKitModel)
            result.put("simPartNumber", simPartNumber)
            result.put("simPriority", simPriority)
            result.put("simLetterId", simLetterId)
        } catch (e: JSONException) {
            Logger2.logger.error(e, "Failed to create JSON")
        }
        return result
    }

    override fun toString(): String {
        return toJson2().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(simKitModel)
        parcel?.writeString(simPartNumber)
        parcel?.writeInt(simPriority)
        parcel?.writeString(simLetterId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimKitInfoImpl> {
            override fun createFromParcel(parcel: Parcel) = SimKitInfoImpl(parcel)

            override fun newArray(size: Int) = arrayOfNulls<SimKitInfoImpl>(size)
        }
    }
}
