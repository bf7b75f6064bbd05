package brand

import android.content.Context
import com.evdaro.ms.smf.internal.util.SimIdentityReader

/**
 * Tells the SIM's brand from its GID1, as CarrierIdResolver and the consent screen do.
 */
object BrandChecker {
    // The Sprint network's 0000xx GID1s that CarrierIdResolver maps (SPRINT, BOOST, VIRGIN, SPRPRE,
    // and Assurance's 000006); the later Boost 6230, Assurance 1A53, Metro and T-Mobile ones are not.
    private val LEGACY_SPRINT_GID1 = setOf("000001", "000002", "000003", "000004", "000006")

    fun isLegacySprintBranded(context: Context, subId: Int?): Boolean =
        SimIdentityReader.getInstance(context, subId).getGid1().orEmpty().take(6) in LEGACY_SPRINT_GID1
}
