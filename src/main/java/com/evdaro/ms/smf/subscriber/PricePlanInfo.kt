package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import org.json.JSONObject

/**
 * Contains subscriber price plan information.
 */
interface PricePlanInfo : Parcelable {
  /**
   * Exposes the plan as a JSONObject so a caller can embed it in a larger JSON document without
   * reparsing a string.
   */
  fun toJson(): JSONObject
}
