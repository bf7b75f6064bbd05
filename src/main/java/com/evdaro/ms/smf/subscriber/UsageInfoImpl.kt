/*
 * Carries the figures for one usage category, each held as a nullable string, and converts them to
 * JSON or to and from an Android Parcel. toJson builds the object that toString prints.
 * writeToParcel and the private Parcel constructor handle the seven fields in one fixed order.
 * CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

class UsageInfoImpl() : VersionedParcelable(1), UsageInfo {

    @JvmField
    var categoryCode: String? = null

    @JvmField
    var categoryName: String? = null

    @JvmField
    var unitOfMeasure: String? = null

    @JvmField
    var includedUnits: String? = null

    @JvmField
    var usedUnits: String? = null

    @JvmField
    var remainingUnits: String? = null

    @JvmField
    var additionalUsedUnits: String? = null

    /**
     * Null fields are left out of the result, because JSONObject.put removes a key when given
     * null. With every field null, this returns an empty object.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("categoryCode", categoryCode)
            jsonObject.put("categoryName", categoryName)
            jsonObject.put("unitOfMeasure", unitOfMeasure)
            jsonObject.put("includedUnits", includedUnits)
            jsonObject.put("usedUnits", usedUnits)
            jsonObject.put("remainingUnits", remainingUnits)
            jsonObject.put("additionalUsedUnits", additionalUsedUnits)
        } catch (e: JSONException) {
            Logger2.d(e, "Failed to create JSON")
        }
        return jsonObject
    }

    override fun toString(): String {
        return toJson().toString()
    }

    /**
     * The write order here must match the read order in the Parcel constructor, so adding or
     * moving a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(this.categoryCode)
        dest?.writeString(this.categoryName)
        dest?.writeString(this.unitOfMeasure)
        dest?.writeString(this.includedUnits)
        dest?.writeString(this.usedUnits)
        dest?.writeString(this.remainingUnits)
        dest?.writeString(this.additionalUsedUnits)
    }

    private constructor(parcelIn: Parcel) : this() {
        categoryCode = parcelIn.readString()
        categoryName = parcelIn.readString()
        unitOfMeasure = parcelIn.readString()
        includedUnits = parcelIn.readString()
        usedUnits = parcelIn.readString()
        remainingUnits = parcelIn.readString()
        additionalUsedUnits = parcelIn.readString()
    }

    /**
     * Returns 0 since the parcel carries only strings and no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsageInfoImpl> = object : Parcelable.Creator<UsageInfoImpl> {

            override fun createFromParcel(parcelIn: Parcel): UsageInfoImpl {
                return UsageInfoImpl(parcelIn)
            }

            override fun newArray(size: Int): Array<UsageInfoImpl?> {
                return arrayOfNulls(size)
            }

        }
    }

}
