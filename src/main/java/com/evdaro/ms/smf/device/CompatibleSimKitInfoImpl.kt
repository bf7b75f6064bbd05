/*
 * Carries a single model number across a Parcel and prints it as JSON. The parcel layout is the
 * string followed by a null list. Both sides must keep that trailing list, or later reads from the
 * same parcel start at the wrong position.
 */
package com.evdaro.ms.smf.device

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

class CompatibleSimKitInfoImpl() : VersionedParcelable(1), CompatibleSimKitInfo {

    var modelNumber: String? = null

    /**
     * The string is read, then the null list written by writeToParcel is consumed.
     */
    private constructor(parcel: Parcel) : this() {

        modelNumber = parcel.readString()
        parcel.readArrayList(CompatibleSimKitInfoImpl::class.java.classLoader)
    }

    /**
     * With modelNumber null, put drops the key and the result is {}.
     */
    override fun toString(): String {
        val result = JSONObject()
        try {
            result.put("modelNumber", modelNumber)
        } catch (e: JSONException) {
            Logger2.logger.error(e, "Failed to create JSON")
        }
        return result.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(modelNumber)
        parcel?.writeList(null)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CompatibleSimKitInfoImpl> {
            override fun createFromParcel(parcel: Parcel) = CompatibleSimKitInfoImpl(parcel)

            override fun newArray(size: Int) = arrayOfNulls<CompatibleSimKitInfoImpl>(size)
        }
    }
}
