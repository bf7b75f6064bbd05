/*
 * Models one SOC entry that can be built from a JSON object, sent through a parcel, and turned
 * back into JSON. fromJson pulls the known keys out of the input one by one and passes whatever is
 * left to putExtras. writeToParcel and the private constructor carry the nine typed fields in one
 * shared order. toJson writes the same key names that fromJson reads, including "desc" for
 * description.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class SocInfoImpl() : VersionedParcelable(initialVersion = 1), SocInfo {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SocInfoImpl> {
            override fun createFromParcel(parcel: Parcel): SocInfoImpl {
                return SocInfoImpl(parcel)
            }

            override fun newArray(size: Int): Array<SocInfoImpl?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromJson(json: JSONObject?): SocInfo {
            if (json == null) {
                return SocInfoImpl()
            }
            // A JSON null or a missing key for active becomes 0. For example, {"active": null}
            // gives active = 0, and {"active": 1} gives 1.
            return SocInfoImpl().apply {
                code = json.remove("code") as String?
                description = json.remove("desc") as String?
                recurringCharge = json.remove("recurringCharge") as String?
                oneTimeCharge = json.remove("oneTimeCharge") as String?
                contractMonths = json.remove("contractMonths") as String?
                category = json.remove("category") as String?
                active = json.remove("active")?.takeUnless { it === JSONObject.NULL } as Int? ?: 0
                startDate = json.remove("startDate") as String?
                expiryDate = json.remove("expiryDate") as String?
                putExtras(json)
            }
        }
    }

    override var code: String? = null
    override var description: String? = null
    override var startDate: String? = null
    var expiryDate: String? = null
    override var recurringCharge: String? = null
    var oneTimeCharge: String? = null
    var contractMonths: String? = null
    var category: String? = null
    var active: Int = 0

    /**
     * The write order is code, description, recurringCharge, oneTimeCharge, contractMonths,
     * startDate, expiryDate, category, active. This differs from the declaration order and must be
     * mirrored exactly by the private constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(code)
        dest?.writeString(description)
        dest?.writeString(recurringCharge)
        dest?.writeString(oneTimeCharge)
        dest?.writeString(contractMonths)
        dest?.writeString(startDate)
        dest?.writeString(expiryDate)
        dest?.writeString(category)
        dest?.writeInt(active)
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {

        code= parcel.readString()
        description = parcel.readString()
        recurringCharge = parcel.readString()
        oneTimeCharge = parcel.readString()
        contractMonths = parcel.readString()
        startDate = parcel.readString()
        expiryDate = parcel.readString()
        category = parcel.readString()
        active = parcel.readInt()
    }

    override fun toString(): String {
        return toJson().toString()
    }

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            try {
                put("code", code)
                put("desc", description)
                put("recurringCharge", recurringCharge)
                put("oneTimeCharge", oneTimeCharge)
                put("contractMonths", contractMonths)
                put("startDate", startDate)
                put("expiryDate", expiryDate)
                put("category", category)
                put("active", active)
            } catch (e: JSONException) {
                Logger2.log.d(e, "Failed to create JSON")
            }
        }
    }
}
