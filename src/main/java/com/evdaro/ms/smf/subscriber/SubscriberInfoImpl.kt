/*
 * Holds one subscriber account's identifiers, status, device, price plan and account flags for
 * transfer between processes as a parcel. writeToParcel and the private constructor walk the
 * fields in the same order, delegating device and pricePlan to their own Parcelable
 * implementations. toString builds a JSON view that embeds the nested objects through their toJson
 * methods.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.device.UiccInfo
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class SubscriberInfoImpl() : VersionedParcelable(initialVersion = 1), SubscriberInfo {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriberInfoImpl> {
            override fun createFromParcel(parcel: Parcel): SubscriberInfoImpl {
                return SubscriberInfoImpl(parcel)
            }

            override fun newArray(size: Int): Array<SubscriberInfoImpl?> {
                return arrayOfNulls(size)
            }
        }
    }

    var subscriberId: String? = null
    var status: String? = null
    var accountStatus: String? = null
    var brand: String? = null
    override var mdn: String? = null
    var nai: String? = null
    var vbsId: String? = null
    override var uicc: UiccInfo? = null
    override var device: DeviceInfo? = null
    var pricePlan: PricePlanInfo? = null
    var accountInterrupted: Boolean = false
    var accountType: String? = null
    var accountSubtype: String? = null
    var lifelineExpirationDate: String? = null

    /**
     * The Boolean accountInterrupted is written as an int: 1 for true, 0 for false. Nested objects
     * use writeParcelable, which stores their class name so the reader can locate their CREATOR;
     * either may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(subscriberId)
        dest?.writeString(status)
        dest?.writeString(accountStatus)
        dest?.writeString(brand)
        dest?.writeString(mdn)
        dest?.writeString(nai)
        dest?.writeString(vbsId)
        dest?.writeParcelable(device, flags)
        dest?.writeParcelable(pricePlan, flags)
        dest?.writeInt(if (accountInterrupted) 1 else 0)
        dest?.writeString(accountType)
        dest?.writeString(accountSubtype)
        dest?.writeString(lifelineExpirationDate)
     }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this() {
        subscriberId = parcel.readString()
        status = parcel.readString()
        accountStatus = parcel.readString()
        brand = parcel.readString()
        mdn = parcel.readString()
        nai = parcel.readString()
        vbsId = parcel.readString()
        // Each nested object is resolved through the class loader of its declared type. For the
        // flag, any nonzero int reads as true, so 1 gives true and 0 gives false.
        device = parcel.readParcelable(DeviceInfo::class.java.classLoader)
        pricePlan = parcel.readParcelable(PricePlanInfo::class.java.classLoader)
        accountInterrupted = parcel.readInt() != 0
        accountType = parcel.readString()
        accountSubtype = parcel.readString()
        lifelineExpirationDate = parcel.readString()
    }

    /**
     * JSON key order differs from field order. Null values, including a null device, uicc or
     * pricePlan, are left out rather than written as JSON null.
     */
    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("subscriberId", subscriberId)
            json.put("brand", brand)
            json.put("accountStatus", accountStatus)
            json.put("accountType", accountType)
            json.put("accountSubtype", accountSubtype)
            json.put("lifelineExpirationDate", lifelineExpirationDate)
            json.put("accountInterrupted", accountInterrupted)
            json.put("status", status)
            json.put("mdn", mdn)
            json.put("nai", nai)
            json.put("vbsId", vbsId)
            json.put("device", device?.toJson())
            json.put("uicc", uicc?.toJson())
            json.put("pricePlan", pricePlan?.toJson())
         } catch (e: JSONException) {
            Logger2.log.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
