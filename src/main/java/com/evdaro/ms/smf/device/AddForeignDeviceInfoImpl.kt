/*
 * Holds a reason code, a reason description and a model number, which travel across a Parcel and
 * print as JSON. The private Parcel constructor, reached through CREATOR, reads the fields in
 * exactly the order writeToParcel writes them: int, string, string.
 */
package com.evdaro.ms.smf.device

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

class AddForeignDeviceInfoImpl() : VersionedParcelable(1), AddForeignDeviceInfo {

    var reasonCode: Int = 0

    var reasonDescription: String? = null

    var modelNumber: String? = null

    private constructor(parcel: Parcel) : this() {
        reasonCode = parcel.readInt()
        reasonDescription = parcel.readString()
        modelNumber = parcel.readString()
    }

    /**
     * reasonCode always appears in the output. A null string field is dropped, because
     * JSONObject.put with a null value removes the key, so a fresh instance prints
     * {"reasonCode":0}.
     */
    override fun toString(): String {
        val result = JSONObject()
        try {
            result.put("reasonCode", reasonCode)
            result.put("reasonDescription", reasonDescription)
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
        parcel?.writeInt(reasonCode)
        parcel?.writeString(reasonDescription)
        parcel?.writeString(modelNumber)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddForeignDeviceInfoImpl> {
            override fun createFromParcel(parcel: Parcel) = AddForeignDeviceInfoImpl(parcel)

            override fun newArray(size: Int) = arrayOfNulls<AddForeignDeviceInfoImpl>(size)
        }
    }
}
