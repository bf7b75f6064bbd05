/*
 * Carries a single transaction id, turns it into a one-key JSON string, and writes it to or reads
 * it from an Android parcel. The parcel constructor is private, so instances come back from a
 * parcel only through CREATOR.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

internal class CarrierRefundInfoImpl() : VersionedParcelable(1), CarrierRefundInfo {
  var transactionId: String? = null

  override fun toString(): String = JSONObject().apply {
    // A null id removes the key, so the output is then {}.
    try { put("transactionId", transactionId) }
    catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }.toString()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run { writeString(transactionId) }
  }

  private constructor(parcel: Parcel) : this() {
    transactionId = parcel.readString()
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<CarrierRefundInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = CarrierRefundInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<CarrierRefundInfoImpl>(size)
    }
  }
}
