/*
 * Holds a start and end date for unbilled usage and moves them through Android Parcels.
 * writeToParcel writes the two strings and then a list. CREATOR rebuilds an instance through the
 * private constructor, which must read in that same order. toString shows the two dates as a JSON
 * object.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

class UnbilledUsageInfoImpl() : VersionedParcelable(1), UnbilledUsageInfo {

    @JvmField
    var startDate: String? = null

    @JvmField
    var endDate: String? = null

    /**
     * JSONObject.put removes a key when its value is null, so an instance with no dates prints as
     * {}.
     */
    override fun toString(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("startDate", startDate)
            jsonObject.put("endDate", endDate)
        } catch (e: JSONException) {
            Logger2.d(e, "Failed to create JSON")
        }
        return jsonObject.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes startDate, endDate, then an empty list; the parcel constructor reads the two
        // strings and then consumes the trailing list.
        dest?.let { dest.writeString(startDate) }
        dest?.let { dest.writeString(endDate) }
        dest?.let { dest.writeList(null) }
    }

    private constructor(incoming: Parcel) : this() {
        startDate = incoming.readString()
        endDate = incoming.readString()
        // The list is read and thrown away only to consume the trailing entry written by
        // writeToParcel, so the parcel position stays in step for whatever follows.
        incoming.readArrayList(UnbilledUsageInfoImpl::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnbilledUsageInfoImpl> =
            object : Parcelable.Creator<UnbilledUsageInfoImpl> {
                override fun createFromParcel(source: Parcel): UnbilledUsageInfoImpl {
                    return UnbilledUsageInfoImpl(source)
                }

                override fun newArray(size: Int): Array<UnbilledUsageInfoImpl?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }
}
