/*
 * Describes one feature by its code, text, flags, trial count, status and two string lists, and
 * converts it to a JSON string and to and from an Android parcel. writeToParcel and the private
 * parcel constructor walk the eight fields in one fixed order that differs from the declaration
 * order, so a new field must be added at the same position on both sides.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcel
import android.os.Parcelable
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import v5.VersionedParcelable

/**
 * Wireless supplementary service/feature information.
 */
internal class FeatureInfoImpl() : VersionedParcelable(1), FeatureInfo {
  var code: String? = null
  var description: String? = null
  var updatable = false
  /**
   * trialDaysLeft defaults to 0 and is copied as a plain int, so no value marks it as unknown.
   */
  var trialDaysLeft = 0
  var status: String? = null
  var bundled = false
  var supportedSubscriptionTypes = listOf<String>()
  var includedFeatures = listOf<String>()

  override fun toString(): String = JSONObject().apply {
    try {
      put("code", code)
      put("description", description)
      put("supportedSubscriptionTypes", supportedSubscriptionTypes)
      put("updatable", updatable)
      put("trialDaysLeft", trialDaysLeft)
      put("status", status)
      put("bundled", bundled)
      put("included_features", includedFeatures)
    }
    catch (e: JSONException) { Logger2.instance.d(e, "failed to create JSON") }
  }.toString()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel?.run {
      writeString(code)
      writeString(description)
      writeStringList(supportedSubscriptionTypes)
      // Booleans go through the parcel as ints, 1 for true and 0 for false; the reader treats any
      // nonzero value as true.
      writeInt(if (updatable) 1 else 0)
      writeInt(trialDaysLeft)
      writeString(status)
      writeInt(if (bundled) 1 else 0)
      writeStringList(includedFeatures)
    }
  }

  private constructor(parcel: Parcel) : this() {
    code = parcel.readString()
    description = parcel.readString()
    // The defaults are immutable, so read into fresh mutable lists
    supportedSubscriptionTypes = mutableListOf<String>().also { parcel.readStringList(it) }
    updatable = parcel.readInt() != 0
    trialDaysLeft = parcel.readInt()
    status = parcel.readString()
    bundled = parcel.readInt() != 0
    includedFeatures = mutableListOf<String>().also { parcel.readStringList(it) }
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<FeatureInfoImpl> {
      override fun createFromParcel(parcel: Parcel) = FeatureInfoImpl(parcel)
      override fun newArray(size: Int) = arrayOfNulls<FeatureInfoImpl>(size)
    }
  }
}
