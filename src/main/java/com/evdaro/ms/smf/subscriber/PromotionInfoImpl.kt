/*
 * Wraps one optional SocInfo, showing it as a JSON string under the key soc and parceling it as a
 * nested parcelable. The interface exposes soc as read-only, but this class makes it writable.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

internal class PromotionInfoImpl() : VersionedParcelable(1), PromotionInfo {
  override var soc: SocInfo? = null

  override fun describeContents() = 0

  override fun toString() = JSONObject().apply {
    try { put("soc", soc?.toJson()) } catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }.toString()

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A null soc is written as a null marker, which readParcelable turns back into null.
    parcel?.run { writeParcelable(soc, flags) }
  }

  constructor(parcel: Parcel) : this() {
    soc = parcel.readParcelable<SocInfo>(SocInfo::class.java.classLoader)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<PromotionInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = PromotionInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<PromotionInfoImpl>(size)
    }
  }
}
