package com.evdaro.ms.smf.subscriber

import android.os.Parcelable

/**
 * Contains the promotion's SOC information.
 */
interface PromotionInfo : Parcelable {
  /**
   * This may be null when no SOC is present; toString then stores a null value for the soc key.
   */
  val soc: SocInfo?
}
