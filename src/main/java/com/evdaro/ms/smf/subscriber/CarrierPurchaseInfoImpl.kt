/*
 * Holds a transaction id and a subscription id, renders them as a JSON string, and writes them to
 * and rebuilds them from an Android parcel. writeToParcel and the parcel constructor must keep the
 * same field order, because the parcel stores values by position, not by name.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

internal class CarrierPurchaseInfoImpl() : VersionedParcelable(1), CarrierPurchaseInfo {
  var transactionId: String? = null
  var subscriptionId: String? = null

  /**
   * Null fields are left out, because JSONObject.put with a null value removes the key; an object
   * with both fields null prints as {}.
   */
  override fun toString(): String = JSONObject().apply {
    try { put("transactionId", transactionId); put("subscriptionId", subscriptionId) }
    catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }.toString()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run { writeString(transactionId); writeString(subscriptionId) }
  }

  constructor(parcel: Parcel) : this() {
    transactionId = parcel.readString()
    subscriptionId = parcel.readString()
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<CarrierPurchaseInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = CarrierPurchaseInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<CarrierPurchaseInfoImpl>(size)
    }
  }
}
