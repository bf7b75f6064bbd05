/*
 * Holds the company indicator and sub-brand code, shows them as a JSON string, and writes them to
 * and restores them from an Android parcel. Fields are written in the order companyIndicator then
 * subBrandCode, and the private parcel constructor reads them back in that same order; swapping
 * either side would put each value into the other field.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

/**
 * This class contains the subscriber's company info.
 */
internal class CompanyInfoImpl() : VersionedParcelable(1), CompanyInfo {
  var companyIndicator: String? = null
  var subBrandCode: String? = null

  override fun toString(): String = JSONObject().apply {
    try { put("companyIndicator", companyIndicator); put("subBrandCode", subBrandCode) }
    catch (e: JSONException) { Logger2.instance.d(e, "failed to create JSON") }
  }.toString()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run { writeString(companyIndicator); writeString(subBrandCode) }
  }

  private constructor(parcel: Parcel) : this() {
    companyIndicator = parcel.readString()
    subBrandCode = parcel.readString()
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<CompanyInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = CompanyInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<CompanyInfoImpl>(size)
    }
  }
}
