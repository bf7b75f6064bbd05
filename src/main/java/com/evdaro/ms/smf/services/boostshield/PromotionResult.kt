/*
 * Result of a promotion request: Success carries PromotionInfo, Fail a message, both nullable.
 */
package com.evdaro.ms.smf.services.boostshield

import com.evdaro.ms.smf.subscriber.PromotionInfo

sealed class PromotionResult {
  data class Success(val promotionInfo: PromotionInfo?) : PromotionResult()
  data class Fail(val message: String?) : PromotionResult()
}
