package com.evdaro.ms.smf.subscriber

import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import oauth.OAuthToken
import org.json.JSONException

/**
 * Contains methods for performing Service Offering Change (SOC) actions
 */
interface SocService {

    /**
     * Get the list of SOCs which can be applied to a subscriber.
     * @param oAuthToken Valid OAuth token
     * @param userId Unique identifier of the user
     * @param plan the Plan code
     * @return List of available SOCs
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class,
        ClientException::class
    )
    /**
     * Returns the SOCs available for the given plan and geo codes; verify is passed through on
     * every call that takes it.
     */
    fun listSocInfos(oAuthToken: OAuthToken, userId: String?, plan: String?, geoCodes: String, verify: Boolean): List<SocInfo>?

    /**
     * Place a SOC order.
     * @param oAuthToken Valid OAuth token
     * @param userId Unique identifier of the user
     * @param orderObj JSON representing the order parameters
     * @return Result of the SOC order placement
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class,
        ClientException::class
    )
    /**
     * orderObj is JSON text, not a parsed object, so callers serialize the order before the call.
     */
    fun placeSocOrder(oAuthToken: OAuthToken, userId: String?, orderObj: String, verify: Boolean): SocOrderResult?

    /**
     * Check whether a swap is allowed
     * @param oAuthToken Valid OAuth token
     * @param userId Unique identifier of the user
     * @return Whether the swap is allowed
     */
    @Throws(
        GenericErrorException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        ClientException::class
    )
    /**
     * Unlike most calls here this is keyed by userId, while validateSwap below is keyed by msisdn.
     */
    fun isSwapAllowed(oAuthToken: OAuthToken, userId: String, verify: Boolean): Boolean

    /**
     * Validate a swap
     * @param oAuthToken Valid OAuth token
     * @param msisdn Unique identifier of the user
     * @return Result of the swap validation
     */
    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        RecoverableAuthException::class,
        UnrecoverableAuthException::class,
        ClientException::class,
        JSONException::class
    )
    /**
     * The only call here that also declares JSONException, so callers must handle a malformed
     * response as well as the service errors.
     */
    fun validateSwap(oAuthToken: OAuthToken, msisdn: String, verify: Boolean): SwapValidationResult?

    /**
     * Get promotions that are currently available
     * @param oAuthToken Valid OAuth token
     * @param id Unique identifier of the user
     * @return Promotion information with available promotions
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class,
        ClientException::class
    )
    /**
     * Takes no verify flag, unlike most calls in this interface.
     */
    fun getPromotion(oAuthToken: OAuthToken, id: String): PromotionInfo?

    /**
     * Find out if a subscriber is eligible for a given SOC
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        ClientException::class,
        MissingParameterException::class
    )
    /**
     * orderObj is JSON text describing the SOC to check, in the same string form placeSocOrder
     * takes.
     */
    fun isSocEligible(oauthToken: OAuthToken, msisdn: String, orderObj: String, verify: Boolean): Boolean

    /**
     * Cancel a scheduled SOC order
     * @param oAuthToken Valid OAuth token
     * @param msisdn Phone number
     * @return Result of the order cancellation
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class,
        ClientException::class
    )
    /**
     * Keyed by msisdn and takes no verify flag; the result uses the same type as placing an order.
     */
    fun cancelSocOrder(oAuthToken: OAuthToken, msisdn: String): SocOrderResult?

    /**
     * Modify a scheduled SOC order
     * @param oAuthToken Valid OAuth token
     * @param msisdn Phone number
     * @param patchObj JSON representing the edited order parameters
     * @return Result of the order modification
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class,
        ClientException::class
    )
    /**
     * patchObj is JSON text holding only the edited order parameters.
     */
    fun modifySocOrder(oAuthToken: OAuthToken, msisdn: String?, patchObj: String, verify: Boolean): SocOrderResult?

    /**
     * Get the list of SOCs using a filter
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        GenericErrorException::class
    )
    /**
     * Does not declare ClientException, unlike the other calls, so callers cannot rely on that
     * exception type here.
     */
    fun listSocInfosByFilter(oAuthToken: OAuthToken, msisdn: String?, geoCodes: String, includeClassifications: Boolean, verify: Boolean): List<SocInfo>?

    /**
     * Holds constants shared by implementations and callers of this interface.
     */
    companion object {

        /**
         * SoC order state: initial state
         */
        const val INITIAL_STATE = 0
    }

}
