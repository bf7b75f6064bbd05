/*
 * Holds one account's fields as mutable properties and moves them through an Android Parcel or
 * into JSON text. writeToParcel emits the fields as a fixed sequence of strings and ints, and
 * createFromParcel in CREATOR reads them back in that same sequence, so both lists must change
 * together. toString builds a JSONObject of the same fields.
 */
package com.evdaro.ms.smf.account

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v5.VersionedParcelable

/**
 * Contains the data about an account.
 */

class AccountInfoImpl : VersionedParcelable(1), AccountInfo {

  /**
   * Account number
   */
  override var accountNumber = ""

  /**
   * brand
   */
  var brand = ""

  /**
   * Status of the account
   */
  var status = ""

  /**
   * Type of the account
   */
  var accountType = ""

  /**
   * Subtype of the account
   */
  var accountSubtype = ""

  /**
   * activeSubscriberCount- Number of subscribers
   */
  var activeSubscriberCount = 0

  /**
   * Indicates if the account is Delinquent
   */
  var isDelinquent = false

  /**
   * Bill Cycle Start Day
   */
  var billCycleStartDay: Int? = null

  /**
   * Account start date
   */
  var startDate = ""
  /**
   * User's preferred language
   */
  var preferredLanguage = ""

  /**
   * Admin MDN
   */
  var adminMdn: String? = null

  /**
   * Zip code associated with the account
   */
  var zipCode : String? = null

  /**
   * Total Due
   */
  var totalDue: String? = null

  /**
   * Spending limit
   */
  var hasSpendingLimit = false

  /**
   * Parcel data carries no field names, so each value is found only by its position; adding,
   * dropping or reordering a write here without the matching read shifts every later value.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      this?.writeString(accountNumber)
      this?.writeString(brand)
      this?.writeString(status)
      this?.writeString(accountType)
      this?.writeString(accountSubtype)
      this?.writeInt(activeSubscriberCount)
      // Booleans go out as ints, 1 for true and 0 for false, and are read back with != 0, so any
      // nonzero int means true.
      this?.writeInt(if (isDelinquent) 1 else 0)
      // Always written, since the reader always reads this int
      this?.writeInt(billCycleStartDay ?: 0)
      this?.writeString(startDate)
      this?.writeString(preferredLanguage)
      // Nullable strings are written as they are, and readString hands a written null back as
      // null.
      this?.writeString(adminMdn)
      this?.writeString(zipCode)
      this?.writeString(totalDue)
      this?.writeInt(if (hasSpendingLimit) 1 else 0)
    }
  }

  override fun toString(): String {
    // JSONObject.put with a null value removes the key, so a null billCycleStartDay, adminMdn,
    // zipCode or totalDue is left out of the output instead of appearing as null.
    val jsonObject = JSONObject()
    try {
      jsonObject.put("accountNumber", accountNumber)
      jsonObject.put("brand", brand)
      jsonObject.put("status", status)
      jsonObject.put("accountType", accountType)
      jsonObject.put("accountSubtype", accountSubtype)
      jsonObject.put("activeSubscriberCount", activeSubscriberCount)
      jsonObject.put("isDelinquent", isDelinquent)
      jsonObject.put("billCycleStartDay", billCycleStartDay)
      jsonObject.put("startDate", startDate)
      jsonObject.put("preferredLanguage", preferredLanguage)
      jsonObject.put("hasSpendingLimit", hasSpendingLimit)
      jsonObject.put("adminMdn", adminMdn)
      jsonObject.put("zipCode", zipCode)
      jsonObject.put("totalDue", totalDue)
    } catch (e: JSONException) {
      // On failure the keys added so far stay in place, and that partial object is still returned.
      Logger2.logger.error(e, "Failed to create JSON")
    }
    return jsonObject.toString()
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<AccountInfoImpl> {
      override fun createFromParcel(inStream: Parcel): AccountInfoImpl {
        return AccountInfoImpl().apply {
          // A null from readString falls back to "" for the non-null string properties, while the
          // nullable ones below keep null.
          accountNumber = inStream.readString() ?: ""
          brand = inStream.readString() ?: ""
          status = inStream.readString() ?: ""
          accountType = inStream.readString() ?: ""
          accountSubtype = inStream.readString() ?: ""
          activeSubscriberCount = inStream.readInt()
          isDelinquent = inStream.readInt() != 0
          billCycleStartDay = inStream.readInt()
          startDate = inStream.readString() ?: ""
          preferredLanguage = inStream.readString() ?: ""
          adminMdn = inStream.readString()
          zipCode = inStream.readString()
          totalDue = inStream.readString()
          hasSpendingLimit = inStream.readInt() != 0
        }
      }

      override fun newArray(size: Int): Array<AccountInfoImpl?> {
        return arrayOfNulls(size)
      }
    }
  }
}
