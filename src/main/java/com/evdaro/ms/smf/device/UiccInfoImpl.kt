/*
 * Holds an iccid and an imsi, parceled as two strings in that order and rendered as JSON.
 */
package com.evdaro.ms.smf.device

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class UiccInfoImpl() : VersionedParcelable(1), UiccInfo {

    /**
     * The properties are declared below, but delegating to this() runs their null initializers
     * first, so the values read here are not overwritten.
     */
    private constructor(parcel: Parcel) : this() {
        iccid = parcel.readString()
        imsi = parcel.readString()
    }

    override var iccid: String? = null

    var imsi: String? = null

    /**
     * Null fields are omitted rather than written as JSON null; DeviceInfoImpl.fromJson reads
     * these same two keys back.
     */
    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("iccid", iccid)
            result.put("imsi", imsi)
        } catch (e: JSONException) {
            Logger2.logger.error(e, "Failed to create JSON")
        }
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return toJson().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(iccid)
        parcel?.writeString(imsi)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiccInfoImpl> {
            override fun createFromParcel(parcel: Parcel) = UiccInfoImpl(parcel)

            override fun newArray(size: Int) = arrayOfNulls<UiccInfoImpl>(size)
        }
    }
}
