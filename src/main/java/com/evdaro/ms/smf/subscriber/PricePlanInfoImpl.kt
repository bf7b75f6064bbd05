/*
 * Holds a price plan code and name and exposes them as a JSONObject through toJson, which toString
 * reuses, so the string form always matches the object callers get. Both fields go into the parcel
 * in code-then-name order, and the private constructor reads them back the same way.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

/**
 * Contains subscriber price plan information.
 *
 * @property code The service plan code.
 * @property name The service plan name.
 */
internal class PricePlanInfoImpl() : VersionedParcelable(1), PricePlanInfo {
  var code: String? = null
  var name: String? = null

  /**
   * Each call builds a new JSONObject; a null code or name is simply absent from it.
   */
  override fun toJson() = JSONObject().apply {
    try { put("code", code); put("name", name) }
    catch (e: JSONException) { Logger2.instance.d(e, "Failed to create JSON") }
  }

  override fun toString() = toJson().toString()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run { writeString(code); writeString(name) }
  }

  private constructor(parcel: Parcel) : this() {
    code = parcel.readString()
    name = parcel.readString()
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<PricePlanInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = PricePlanInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<PricePlanInfoImpl>(size)
    }
  }
}
