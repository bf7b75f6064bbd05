/*
 * Declares parcelable price quote types, with nested digital right, price point and product types
 * that can each render themselves as a JSONObject.
 */
package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import org.json.JSONObject

/**
 * Contains price quote information.
 */
interface PriceQuote : Parcelable {
  /**
   * Contains Digital Right information.
   */
  interface DigitalRight : Parcelable {
    fun toJson(): JSONObject
  }

  interface PricePoint : Parcelable {
    fun toJson(): JSONObject
  }

  interface Product : Parcelable {
    fun toJson(): JSONObject
  }
}
