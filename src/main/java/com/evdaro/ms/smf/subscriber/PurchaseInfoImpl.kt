/*
 * Holds one purchase record and the product right attached to it, and carries both through Android
 * parcels and JSON. PurchaseInfoImpl writes its purchase id and then hands its ProductRight to
 * writeParcelable, so the nested ProductRightImpl writes its own ten string fields; reading runs
 * the same path back through the two CREATOR objects. For toString, the outer object embeds the
 * right's toJson output under the "productRight" key.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

internal class PurchaseInfoImpl() : VersionedParcelable(initialVersion = 1), PurchaseInfo {
    class ProductRightImpl() : VersionedParcelable(initialVersion = 1), PurchaseInfo.ProductRight {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProductRightImpl> {
                override fun createFromParcel(parcel: Parcel): ProductRightImpl {
                    return ProductRightImpl(parcel)
                }

                override fun newArray(size: Int): Array<ProductRightImpl?> {
                    return arrayOfNulls(size)
                }
            }
        }

        var contentType: String? = null
        var expirationDate: String? = null
        var rightId: String? = null
        var lastDownloadDate: String? = null
        var licenseId: String? = null
        var productId: String? = null
        var productName: String? = null
        var purchaseDate: String? = null
        var purchasePrice: String? = null
        var vaultPath: String? = null

        /**
         * A parcel stores values without names, so the private constructor must read these strings
         * back in exactly this order; reordering one side alone shifts every later value into the
         * wrong property.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest?.writeString(contentType)
            dest?.writeString(expirationDate)
            dest?.writeString(rightId)
            dest?.writeString(lastDownloadDate)
            dest?.writeString(licenseId)
            dest?.writeString(productId)
            dest?.writeString(productName)
            dest?.writeString(purchaseDate)
            dest?.writeString(purchasePrice)
            dest?.writeString(vaultPath)
        }

        override fun describeContents(): Int {
            return 0
        }

        private constructor(parcel: Parcel) : this() {
            contentType = parcel.readString()
            expirationDate = parcel.readString()
            rightId = parcel.readString()
            lastDownloadDate = parcel.readString()
            licenseId = parcel.readString()
            productId = parcel.readString()
            productName = parcel.readString()
            purchaseDate = parcel.readString()
            purchasePrice = parcel.readString()
            vaultPath = parcel.readString()
        }

        override fun toString(): String {
            return toJson().toString()
        }

        /**
         * Null properties leave their key out, because Android's JSONObject.put removes the
         * mapping when given null. A JSONException goes to Logger2.log.d, and the object built so
         * far is still returned. The right's id is written under "id", not "rightId".
         */
        override fun toJson(): JSONObject {
            return JSONObject().apply {
                try {
                    put("contentType", contentType)
                    put("expirationDate", expirationDate)
                    put("id", rightId)
                    put("lastDownloadDate", lastDownloadDate)
                    put("licenseId", licenseId)
                    put("productId", productId)
                    put("productName", productName)
                    put("purchaseDate", purchaseDate)
                    put("purchasePrice", purchasePrice)
                    put("vaultPath", vaultPath)
                } catch (e: JSONException) {
                    Logger2.log.d(e, "Failed to create JSON")
                }
            }
        }
    }

    var purchaseId: String? = null
    var productRight: PurchaseInfo.ProductRight? = null

    /**
     * writeParcelable also records the right's class name so the reader can find its CREATOR; a
     * null right is allowed and reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(purchaseId)
        dest?.writeParcelable(productRight, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseInfoImpl> {
            override fun createFromParcel(parcel: Parcel): PurchaseInfoImpl {
                return PurchaseInfoImpl(parcel)
            }

            override fun newArray(size: Int): Array<PurchaseInfoImpl?> {
                return arrayOfNulls(size)
            }
        }
    }

    private constructor(parcel: Parcel) : this() {
        purchaseId = parcel.readString()
        // The class name stored by writeParcelable is resolved through the class loader of the
        // ProductRight interface.
        productRight = parcel.readParcelable(PurchaseInfo.ProductRight::class.java.classLoader)
    }

    /**
     * The outer class has no toJson, so its JSON is built only here; the nested right is converted
     * through its own toJson and left out when null.
     */
    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put("id", purchaseId)
            json.put("productRight", productRight?.toJson())
        } catch (e: JSONException) {
            Logger2.log.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
