/*
 * Models a price quote with scalar fields, an optional digital right and product, and lists of
 * price points and service plan ids, plus the nested implementations of those three parts.
 * toString assembles one JSON object by calling toJson on each present part, while writeToParcel
 * nests the parts as parcelables and the private constructor reads them back in the same order.
 * The nested classes follow one pattern: toJson builds the object, toString prints it, and a
 * CREATOR restores each field in write order.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

/**
 * Contains price quote information.
 *
 * @property pricePoints Price quote pricePoints
 * @property type The quote type
 * @property prepaidMonthly The prepaid monthly flag.
 * @property servicePlanIds The service plan ids.
 * @property digitalRight Contains information about the digital right for this price
 * @property product The product associated with this price
 * @property retrievalToken The retrieval token.
 */
internal class PriceQuoteImpl() : VersionedParcelable(1), PriceQuote {
  /**
   * Kept mutable and non-null because the parcel constructor fills this list in place with
   * readList.
   */
  var pricePoints = mutableListOf<PriceQuote.PricePoint>()
  var type: String? = null
  var prepaidMonthly: String? = null
  /**
   * Filled in place by readStringList when read from a parcel; an empty list is left out of
   * toString.
   */
  var servicePlanIds = mutableListOf<String>()
  var digitalRight: PriceQuote.DigitalRight? = null
  var product: PriceQuote.Product? = null
  var retrievalToken: String? = null

  override fun describeContents() = 0

  override fun toString(): String = JSONObject().apply {
    // If a put throws, the keys added before it stay in the output and the later ones are missing.
    try {
      put("type", type)
      put("prepaidMonthly", prepaidMonthly)
      put("retrievalToken", retrievalToken)
      // Example: servicePlanIds of ["A", "B"] gives "servicePlanIds":["A","B"]; an empty list adds
      // no key at all rather than an empty array.
      if (servicePlanIds.size > 0) {
        val array = JSONArray()
        servicePlanIds.forEach { array.put(it) }
        if (array.length() > 0) put("servicePlanIds", array)
      }
      // The product and the digital right appear as nested objects only when set; a null leaves
      // the key out.
      product?.let { put("product", it.toJson()) }
      digitalRight?.let { put("digitalRight", it.toJson()) }
      // Each price point contributes the object from its own toJson, in list order.
      if (pricePoints.size > 0) {
        val array = JSONArray()
        pricePoints.forEach { array.put(it.toJson()) }
        if (array.length() > 0) put("pricePoints", array)
      }
    }
    catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }.toString()

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run {
      writeString(type)
      writeString(prepaidMonthly)
      // writeParcelable stores the concrete class name ahead of the object, or a null marker, so a
      // missing digital right or product comes back as null.
      writeParcelable(digitalRight, flags)
      writeParcelable(product, flags)
      writeString(retrievalToken)
      // writeList writes each price point through writeValue, so every element carries its own
      // type tag for readList.
      writeList(pricePoints)
      writeStringList(servicePlanIds)
    }
  }

  private constructor(parcel: Parcel) : this() {
    type = parcel.readString()
    prepaidMonthly = parcel.readString()
    // The class loader passed here is used to find the concrete class whose name writeParcelable
    // stored.
    digitalRight = parcel.readParcelable<PriceQuote.DigitalRight>(PriceQuote.DigitalRight::class.java.classLoader)
    product = parcel.readParcelable<PriceQuote.Product>(PriceQuote.Product::class.java.classLoader)
    retrievalToken = parcel.readString()
    // readList appends to pricePoints, which at this point is still the empty list from the field
    // initializer.
    parcel.readList(pricePoints, PriceQuote.PricePoint::class.java.classLoader)
    parcel.readStringList(servicePlanIds)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<PriceQuoteImpl> {
      override fun createFromParcel(parcel: Parcel) = PriceQuoteImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<PriceQuoteImpl>(size)
    }
  }

  /**
   * Holds one digital right's id, expiry text, two flags and price text; its parcel form writes
   * the strings as they are and the two booleans as 1 or 0 ints, in declaration order.
   */
  internal class DigitalRightImpl() : VersionedParcelable(1), PriceQuote.DigitalRight {
    /**
    * Digital Right id.
    */
    var id: String? = null

    /**
     * The date the digital right expires.
     */
    var expirationDate: String? = null

    /**
     * The active status of the digital right.
     */
    var active = false

    /**
     * The MRC status of the digital right.
     */
    var mrc = false

    /**
     * The purchased price.
     */
    var purchasedPrice: String? = null

    /**
     * Null string fields drop out of the object, while active and mrc are always present as
     * booleans.
     */
    override fun toJson() = JSONObject().apply {
      try {
        put("id", id)
        put("expirationDate", expirationDate)
        put("active", active)
        put("mrc", mrc)
        put("purchasedPrice", purchasedPrice)
      } catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
    }

    override fun toString() = toJson().toString()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel?.run {
        writeString(id)
        writeString(expirationDate)
        writeInt(if (active) 1 else 0)
        writeInt(if (mrc) 1 else 0)
        writeString(purchasedPrice)
      }
    }

    private constructor(parcel: Parcel) : this() {
      id = parcel.readString()
      expirationDate = parcel.readString()
      active = parcel.readInt() != 0
      mrc = parcel.readInt() != 0
      purchasedPrice = parcel.readString()
    }

    companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<DigitalRightImpl> {
        override fun createFromParcel(parcel: Parcel) = DigitalRightImpl(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DigitalRightImpl>(size)
      }
    }
  }

  /**
   * Holds a product's six string fields, which are written to the parcel and put into the JSON in
   * declaration order.
   */
  internal class ProductImpl() : VersionedParcelable(1), PriceQuote.Product {
    /**
     * Product id.
     */
    var id: String? = null

    /**
     * Product name.
     */
    var name: String? = null

    /**
     * Product content type.
     */
    var contentType: String? = null

    /**
     * Product content description.
     */
    var contentDescription: String? = null

    /**
     * Product family code.
     */
    var familyCode: String? = null

    /**
     * Product preview URL.
     */
    var previewUrl: String? = null

    override fun toJson() = JSONObject().apply {
      try {
        put("id", id)
        put("name", name)
        put("contentType", contentType)
        put("contentDescription", contentDescription)
        put("familyCode", familyCode)
        put("previewUrl", previewUrl)
      } catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
    }

    override fun toString() = toJson().toString()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel?.run {
        writeString(id)
        writeString(name)
        writeString(contentType)
        writeString(contentDescription)
        writeString(familyCode)
        writeString(previewUrl)
      }
    }

    /**
     * Reads the six strings in the exact order writeToParcel wrote them; a field added on one side
     * must be added on the other at the same position.
     */
    private constructor(parcel: Parcel) : this() {
      id = parcel.readString()
      name = parcel.readString()
      contentType = parcel.readString()
      contentDescription = parcel.readString()
      familyCode = parcel.readString()
      previewUrl = parcel.readString()
    }

    companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<ProductImpl> {
        override fun createFromParcel(parcel: Parcel) = ProductImpl(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ProductImpl>(size)
      }
    }
  }

  /**
   * Holds one price point's license and price strings; all five are strings, so parceling is a
   * plain sequence of writeString and readString calls.
   */
  internal class PricePointImpl() : VersionedParcelable(1), PriceQuote.PricePoint {
    /**
     * License id.
     */
    var licenseId: String? = null

    /**
     * License duration.
     */
    var licenseDuration: String? = null

    /**
     * License type.
     */
    var licenseType: String? = null

    /**
     * Price.
     */
    var price: String? = null

    /**
     * Revenue share code.
     */
    var revenueShareCode: String? = null

    override fun toJson() = JSONObject().apply {
      try {
        put("licenseId", licenseId)
        put("licenseDuration", licenseDuration)
        put("licenseType", licenseType)
        put("price", price)
        put("revenueShareCode", revenueShareCode)
      } catch (e: JSONException) {
        Logger2.instance.d(e, "Failed to create JSON")
      }
    }

    override fun toString() = toJson().toString()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel?.run {
        writeString(licenseId)
        writeString(licenseDuration)
        writeString(licenseType)
        writeString(price)
        writeString(revenueShareCode)
      }
    }

    private constructor(parcel: Parcel) : this() {
      licenseId = parcel.readString()
      licenseDuration = parcel.readString()
      licenseType = parcel.readString()
      price = parcel.readString()
      revenueShareCode = parcel.readString()
    }

    companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<PricePointImpl> {
        override fun createFromParcel(parcel: Parcel) = PricePointImpl(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PricePointImpl>(size)
      }
    }
  }
}
