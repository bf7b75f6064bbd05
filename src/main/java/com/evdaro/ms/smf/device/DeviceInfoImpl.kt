/*
 * Holds device identity and status strings plus an optional paired UICC, and converts them to and
 * from JSON and a Parcel. fromJson builds an instance by pulling each known key out of the
 * incoming object and nesting a UiccInfoImpl for pairedUicc. The remaining keys go to putExtras.
 * toJson writes the same keys back out, nesting the UICC's own JSON.
 */
package com.evdaro.ms.smf.device

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class DeviceInfoImpl() : VersionedParcelable(1), DeviceInfo {

    var defaultBrand: String? = null

    var financialEligibilityDate: String? = null

    var lockStatus: String? = null

    var meid: String? = null

    var modelName: String? = null

    var msl: String? = null

    var pairedUicc: UiccInfo? = null

    var sku: String? = null

    var deviceStatus: String? = null

    var imei: String? = null

    /**
     * Reads in the order defaultBrand, financialEligibilityDate, meid, modelName, msl, pairedUicc,
     * sku, deviceStatus, imei, matching writeToParcel. Adding a field to one side only misaligns
     * every later read.
     */
    private constructor(parcel: Parcel) : this() {
        defaultBrand = parcel.readString()
        financialEligibilityDate = parcel.readString()
        meid = parcel.readString()
        modelName = parcel.readString()
        msl = parcel.readString()
        // The class loader lets the concrete UiccInfo class be found. A null written on the other
        // side comes back as null.
        pairedUicc = parcel.readParcelable(UiccInfo::class.java.classLoader)
        sku = parcel.readString()
        deviceStatus = parcel.readString()
        imei = parcel.readString()
    }

    override val modelNameOrNull: String?
        get() = modelName

    override val imeiOrNull: String?
        get() = imei

    override val defaultBrandOrNull: String?
        get() = defaultBrand

    /**
     * A null field is omitted rather than written as JSON null, since put with a null value
     * removes the key; a missing pairedUicc leaves no pairedUicc key.
     */
    override fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("defaultBrand", defaultBrand)
            result.put("financialEligibilityDate", financialEligibilityDate)
            result.put("lockStatus", lockStatus)
            result.put("deviceStatus", deviceStatus)
            result.put("meid", meid)
            result.put("modelName", modelName)
            result.put("msl", msl)
            result.put("pairedUicc", pairedUicc?.toJson())
            result.put("sku", sku)
            result.put("imei", imei)
        } catch (e: JSONException) {
            Logger2.logger.error(e, "Failed to create JSON")
        }
        return result
    }

    override fun toString(): String {
        return toJson().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(defaultBrand)
        parcel?.writeString(financialEligibilityDate)
        parcel?.writeString(meid)
        parcel?.writeString(modelName)
        parcel?.writeString(msl)
        parcel?.writeParcelable(pairedUicc, flags)
        parcel?.writeString(sku)
        parcel?.writeString(deviceStatus)
        parcel?.writeString(imei)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceInfoImpl> {
            override fun createFromParcel(parcel: Parcel) = DeviceInfoImpl(parcel)

            override fun newArray(size: Int) = arrayOfNulls<DeviceInfoImpl>(size)
        }

        /**
         * remove returns null for a missing key and JSONObject.NULL for an explicit JSON null.
         * Both come out as null here, so {"msl":null} and {} each leave msl null instead of
         * failing the String? cast.
         */
        private fun JSONObject.removeOrNull(key: String): Any? =
            remove(key).takeUnless { it === JSONObject.NULL }

        /**
         * Returns null only for a null argument. Example:
         * {"modelName":"A","pairedUicc":{"iccid":"1","x":2},"y":3} gives modelName A and a UICC
         * with iccid 1 whose extras receive {"x":2}. The device's extras receive {"y":3}, because
         * pairedUicc was already removed. A pairedUicc value that is not an object fails the cast.
         */
        fun fromJson(json: JSONObject?): DeviceInfo? {
            if (json == null) return null

            val myDeviceInfo = DeviceInfoImpl()
            // Each known key is removed so that putExtras receives only unrecognized
            // keys. The input JSON is mutated. A non-string value throws ClassCastException.
            myDeviceInfo.lockStatus = json.removeOrNull("lockStatus") as String?
            myDeviceInfo.defaultBrand = json.removeOrNull("defaultBrand") as String?
            myDeviceInfo.financialEligibilityDate = json.removeOrNull("financialEligibilityDate") as String?
            myDeviceInfo.meid = json.removeOrNull("meid") as String?
            myDeviceInfo.modelName = json.removeOrNull("modelName") as String?
            myDeviceInfo.msl = json.removeOrNull("msl") as String?
            myDeviceInfo.sku = json.removeOrNull("sku") as String?

            myDeviceInfo.pairedUicc =
                (json.removeOrNull("pairedUicc") as JSONObject?)?.let { pairedUicc ->
                    UiccInfoImpl().apply {
                        // The same removal approach applies to the nested object, and any other
                        // keys go to the UICC's putExtras.
                        iccid = pairedUicc.removeOrNull("iccid") as String?
                        imsi = pairedUicc.removeOrNull("imsi") as String?
                    }.also {
                        it.putExtras(pairedUicc)
                    }
                }

            myDeviceInfo.deviceStatus = json.removeOrNull("deviceStatus") as String?
            myDeviceInfo.imei = json.removeOrNull("imei") as String?

            myDeviceInfo.putExtras(json)
            return myDeviceInfo
        }
    }
}
