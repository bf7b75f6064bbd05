package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

/**
 * Contains subscriber eligibility information.
 *
 * @property phoneNumber The subscriber's phone number.
 * @property networkAccessId The subscriber's network access ID.
 * @property zipCode The subscriber's zip code.
 * @property sessionId The session ID.
 * @property timeToLive The time to live value.
 * @property remainingBalance The remaining account balance.
 * @property prepaidMonthly The prepaid monthly flag.
 */
internal class EligibilityInfoImpl() : VersionedParcelable(1), EligibilityInfo {
  var phoneNumber: String? = null
  var networkAccessId: String? = null
  var zipCode: String? = null
  var sessionId: String? = null
  var timeToLive: Long = 0
  var remainingBalance: Double? = null
  var prepaidMonthly: String? = null

  /**
   * The JSON keys ptn, nai and zipcode differ from the property names, so anything parsing this
   * output must use the keys shown here.
   */
  override fun toString(): String = JSONObject().apply {
    try {
      put("ptn", phoneNumber)
      put("nai", networkAccessId)
      put("zipcode", zipCode)
      put("sessionId", sessionId)
      // timeToLive is a primitive Long, so it always appears in the JSON, defaulting to 0.
      put("timeToLive", timeToLive)
      put("remainingBalance", remainingBalance)
      put("prepaidMonthly", prepaidMonthly)
    }
    catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }.toString()

  override fun describeContents() = 0

  /**
   * Seven values are written in a fixed order that the Parcel constructor reads back by position.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run {
      writeString(phoneNumber)
      writeString(networkAccessId)
      writeString(zipCode)
      writeString(sessionId)
      writeLong(timeToLive)
      writeDouble(remainingBalance ?: Double.NaN)
      writeString(prepaidMonthly)
    }
  }

  /**
   * Reads back in the same order writeToParcel uses.
   */
  private constructor(parcel: Parcel) : this() {
    phoneNumber = parcel.readString()
    networkAccessId = parcel.readString()
    zipCode = parcel.readString()
    sessionId = parcel.readString()
    timeToLive = parcel.readLong()
    remainingBalance = parcel.readDouble().takeIf { !it.isNaN() }
    prepaidMonthly = parcel.readString()
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<EligibilityInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = EligibilityInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<EligibilityInfoImpl>(size)
    }
  }
}
