/*
 * Gathers subscriber details for each SIM this app can use, then spends the first entry on a
 * two-round EAP-AKA exchange with a server to obtain a token. call() builds a list of JalteViaInfo
 * from telephony services. On Android Q and later it checks each subscription for carrier
 * privileges; on older versions it uses the default subscription. It then sends an identity
 * request and passes the server's challenge to the SIM through getIccAuthentication. From the
 * SIM's keys it checks the server MAC and builds the EAP response, which the second request
 * carries. One SitHttpRequest object serves both rounds. The token lands on the first list entry,
 * and any failure during the exchange leaves that entry without one.
 */
package com.valsaro.datsdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.UiccCardInfo
import android.text.TextUtils
import android.util.Base64
import androidx.core.content.ContextCompat
import com.valsaro.commonssdk.utils.DeviceInfo2
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.AkaTokenResponseWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.MultiRequestWith3GppAuth
import com.valsaro.datsdk.helperlib.sit.http.MultiResponseWith3GppAuth
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.operations.NetworkCallable
import jaltevia.JalteViaInfo
import jaltevia.TelephonyUtils
import app.net.AppConfig
import byteutils.ByteUtils
import errors.ExceptionFactory
import akaauth.AkaAuthResult
import akaauth.AkaCodec
import eapresponse.ApiResponse
import eaprequest.EapAkaRequest
import sithttp.SitHttpRequest
import java.util.ArrayList

/**
 * Holds no state beyond the context, which is used for the permission check and for every
 * telephony system service lookup.
 */
class JalteViaProvider(private val context: Context) :
    NetworkCallable<ArrayList<JalteViaInfo>>() {
    /**
     * Shared text for both server rejection checks, used for the log line and the thrown exception
     * alike.
     */
    private val failureMessage = "Failed to get a successful response from the server."

    /**
     * Always returns the gathered list, even when it is empty or the exchange failed, and only
     * entry 0 can get a token here.
     */
    override fun call(): ArrayList<JalteViaInfo> {
        val jalteViaInfoList = ArrayList<JalteViaInfo>()
        val sdkInt = Build.VERSION.SDK_INT
        // Without READ_PHONE_STATE nothing is gathered, the list stays empty, and the final else
        // branch reports NO_CARRIER_PRIVILEGES.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            
            // uiccCardsInfo and UiccCardInfo need API 29, which is why only this branch matches
            // subscriptions to physical cards.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                // First, query the card info list
                val uiccCardInfoList: List<UiccCardInfo> = telephonyManager.uiccCardsInfo
                // An active subscription is only kept below if this app has carrier privileges on
                // it, so the list can end up empty even with READ_PHONE_STATE granted; with no
                // active subscription the platform returns null, which counts as empty.
                val subscriptionInfoList = subscriptionManager.activeSubscriptionInfoList.orEmpty()
                // card info with subscription loop
                for (subscriptionInfo: SubscriptionInfo in subscriptionInfoList) {
                    // createForSubscriptionId binds the manager to this subscription, so
                    // hasCarrierPrivileges and subscriberId answer for this SIM and not the
                    // default one.
                    val telephonyManagerforSub: TelephonyManager =
                        telephonyManager.createForSubscriptionId(subscriptionInfo.subscriptionId)
                    if (telephonyManagerforSub.hasCarrierPrivileges()) {
                        val subscriberId = telephonyManagerforSub.subscriberId
                        // filter uiccCardInfoList with subscriptionInfo; a card listed under
                        // another slot number than the subscription's is typed by the
                        // subscription's own embedded flag
                        val uiccInfo =
                            uiccCardInfoList.firstOrNull { uiccCardInfo -> uiccCardInfo.slotIndex == subscriptionInfo.simSlotIndex }

                        AsdkLog.i("uiccInfo : $uiccInfo")
                        val jalteViaInfo = JalteViaInfo(subscriberId)
                        // Example: a subscription in slot 1 with a card listed at slot 1 whose
                        // isEuicc is false gives "SIM"; if no card lists slot 1, an isEmbedded of
                        // true gives "eSIM".
                        jalteViaInfo.simType =
                            if (uiccInfo?.isEuicc ?: subscriptionInfo.isEmbedded) "eSIM" else "SIM"
                        // Stored so the challenge step can find the subscription for this slot
                        // again.
                        jalteViaInfo.slotIndex = subscriptionInfo.simSlotIndex
                        jalteViaInfo.setCarrierName(subscriptionInfo.carrierName.toString())
                        jalteViaInfoList.add(jalteViaInfo)
                    }
                }
            } else {
                // Before Q there is no carrier-privilege check, and slot index and SIM type are
                // left as JalteViaInfo sets them; the carrier name comes from the network operator
                // rather than the subscription.
                val subscriberId = telephonyManager.subscriberId
                val jalteViaInfo = JalteViaInfo(subscriberId)
                val carrierName = telephonyManager.networkOperatorName
                jalteViaInfo.setCarrierName(carrierName)
                jalteViaInfoList.add(jalteViaInfo)
            }
        }
        AsdkLog.d("jalteViaInfos : $jalteViaInfoList")
        // The exchange runs only when at least one entry exists.
        if (jalteViaInfoList.isNotEmpty()) {
            // The same device id goes into both requests.
            val sdkUniqueId = DeviceInfo2.getDeviceId(context)
            // Stays null unless the SIM answer, key derivation and server MAC check all succeed; a
            // null value after the challenge step aborts with "Aka failure".
            var iccChallengeResponse: String? = null
            // Keeps the first request's id so the second request can refer back to it.
            var messageId = 0
            val fsa = "SitSes"
            // Construct request
            try {
                // derive the EAP identity from the IMSI and the SIM's operator code
                val jalteViaInfo = jalteViaInfoList[0]
                val imsi = jalteViaInfo.imsi
                // simOperator is read from the default TelephonyManager, not the
                // subscription-bound one used for authentication.
                val simOperator = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator
                val eapIdentity = TelephonyUtils.buildEapIdentity(imsi, simOperator)
                // form the SIT HTTP Request
                val environment = AppConfig.getInstance().environment
                // The server URL is looked up from the configured environment using the fsa key.
                val url = EnvironmentSdkImpl.getEnvironmentConfig(environment, fsa)
                val request = SitHttpRequest(url)
                AsdkLog.d("Req: Url: $url")

                // build MultiRequestWith3GppAuth
                val authRequest: MultiRequestWith3GppAuth =
                    AkaTokenRequestWith3GppAuth(sdkUniqueId, eapIdentity)
                messageId = authRequest.authRequest.requestId

                // set useAkaAuth to true when first request is sent
                request.useAkaAuth = true

                // send request to the server
                val response = request.execute<MultiResponseWith3GppAuth>(
                    authRequest,
                    AkaTokenResponseWith3GppAuth::class.java
                ) as AkaTokenResponseWith3GppAuth

                // check for ack successful response
                val akaTokenResponseWith3GppAuth = response.authResponse
                // The first round counts as accepted only when a challenge is present and the
                // status code equals 1003; anything else throws and ends up in the outer catch.
                val ok = (!TextUtils.isEmpty(akaTokenResponseWith3GppAuth.akaChallenge)
                        && akaTokenResponseWith3GppAuth.statusCode == 1003)
                if (!ok) {
                    AsdkLog.d(failureMessage)
                    throw ExceptionFactory.create()
                        .build(null, failureMessage)
                }

                // validate and return if message ids do not match
                if (!response.matchesRequest(authRequest as MultiRequestWith3GppAuth?)) {
                    // matchesRequest compares this response with the request it answers; a
                    // mismatch also ends the exchange through the outer catch.
                    throw ExceptionFactory.create()
                        .build(null, "wrong message id")
                }

                // Perform EAP challenge here
                // Hand off EAP‑AKA challenge to ICC if we got one
                val akaChallenge = akaTokenResponseWith3GppAuth.akaChallenge
                if (akaChallenge != null) {
                    // A slot index of -1 falls back to slot 0 when looking up the subscription to
                    // authenticate with.
                    val slotIndex = jalteViaInfo.slotIndex
                    val telephonyManager = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                        .createForSubscriptionId(
                            (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager)
                                .getActiveSubscriptionInfoForSimSlotIndex(if (slotIndex == -1) 0 else slotIndex)
                                .subscriptionId
                        )
                    // With no card present the challenge cannot be answered, so the exchange stops
                    // here.
                    if (!telephonyManager.hasIccCard()) {
                        throw ExceptionFactory.create()
                            .build(null, "Icc failure")
                    }
                    // If the challenge cannot be parsed, parse gives null; nothing is sent to the
                    // SIM and the exchange ends with "Aka failure".
                    val eapAkaRequest = EapAkaRequest.parse(akaChallenge)
                    if (eapAkaRequest != null) {
                        // Parse RAND and AUTN bytes
                        val rand = ByteUtils.hexToBytes(eapAkaRequest.rand)
                        val autn = ByteUtils.hexToBytes(eapAkaRequest.autn)

                        // Encode them into a single length-prefixed block for the APDU
                        val randLen = ByteUtils.intToBytes(rand.size)
                        // Example: a 16-byte RAND and 16-byte AUTN each get ByteUtils' encoding of
                        // 16 in front, and the four parts are joined in that order and
                        // hex-encoded.
                        val autnLen = ByteUtils.intToBytes(autn.size)

                        // [RAND_len‖RAND‖AUTN_len‖AUTN]
                        val iccChallengeHex = ByteUtils.bytesToHex(
                            ByteUtils.concat(
                                ByteUtils.concat(randLen, rand),
                                ByteUtils.concat(autnLen, autn)
                            )
                        )

                        // Set from the SIM's answer below; it remains null when no answer is
                        // decoded, which later leads to "Aka failure".
                        var akaAuthResult: AkaAuthResult? = null
                        // Send to ICC for authentication
                        try {
                            //The ICC authentication for 2g (128) and 3g (129)
                            val authResponse = telephonyManager.getIccAuthentication(
                                TelephonyManager.APPTYPE_USIM,
                                TelephonyManager.AUTHTYPE_EAP_AKA,
                                Base64.encodeToString(AkaCodec.encode(iccChallengeHex), Base64.NO_WRAP)
                            )

                            AsdkLog.d("IccAkaAuthResponse received")

                            val resp: String? = authResponse.let {
                                ByteUtils.bytesToHex(Base64.decode(authResponse, Base64.NO_WRAP))
                            }

                            // resp is the hex form of the decoded SIM answer, so its first two
                            // characters are the leading tag byte.
                            if (resp != null) {

                                // Decode based on the leading TAG byte
                                val tag = resp.substring(0, 2)
                                AkaCodec.encode(resp)
                                val respBytes = ByteUtils.hexToBytes(resp)
                                // Default result for any tag other than DB or DC, which the checks
                                // below then match to neither branch.
                                akaAuthResult = AkaAuthResult(respBytes, false)

                                AsdkLog.d("Response tag: $tag")
                                when {
                                    tag.equals("DB", ignoreCase = true) -> {
                                        // Successful authentication; pull RES, CK, IK out of the TLV.
                                        val successBytes = ByteUtils.hexToBytes(resp)
                                        akaAuthResult = AkaAuthResult(successBytes, false)
                                    }
                                    // For the DC case the result is built with its flag set to
                                    // true, and the branch below turns this into an "Aka retry"
                                    // failure.
                                    tag.equals("DC", ignoreCase = true) -> {
                                        val syncBytes = ByteUtils.hexToBytes(resp)
                                        akaAuthResult = AkaAuthResult(syncBytes, true)
                                    }
                                }
                            } else {
                                AsdkLog.d("IccAkaAuthResponse build failed!")
                                akaAuthResult = null
                            }
                        } catch (e: SecurityException) {
                            // getIccAuthentication needs carrier privileges or a privileged
                            // phone-state permission; the SecurityException is wrapped and
                            // rethrown to the outer catch.
                            throw ExceptionFactory.create().wrap(e, e.message)
                        }

                        // Integer.parseInt("DB", 16) is 219 and Integer.parseInt("DC", 16) is 220;
                        // any other tag produces no EAP response.
                        akaAuthResult?.let { akaResult ->
                            if (akaResult.tag == Integer.parseInt("DB", 16)) {
                                // Derive MK from the EAP identity, CK and IK
                                val MK = ByteArray(16)
                                val K_AUT = ByteArray(16)
                                val emsk = ByteArray(64)
                                val msk = ByteArray(64)


                                val miString = eapIdentity
                                // The master key comes from the EAP identity bytes with CK and IK;
                                // deriveKeys then gets the preallocated arrays, and K_AUT must be
                                // passed to it before either MAC step uses it.
                                val mk = EapAkaCommon.deriveMasterKey(miString.toByteArray(), akaResult.ck, akaResult.ik)
                                AsdkLog.d("MK derived")

                                // Derive the remaining keys from MK

                                EapAkaCommon.deriveKeys(mk, MK, K_AUT, emsk, msk)
                                AsdkLog.d("K_AUT derived")

                                // Kotlin's toByteArray uses UTF-8, so the MAC check works on the
                                // text bytes of the challenge and of the parsed MAC.
                                val fullChallengeBytes = akaChallenge.toByteArray()
                                val macFromServerBytes = eapAkaRequest.mac.toByteArray()

                                // Call the helper to verify
                                val macIsValid = EapAkaCommon.isServerMacValid(K_AUT, fullChallengeBytes, macFromServerBytes)
                                AsdkLog.d("isServerMacValid: $macIsValid")
                                // The server's MAC must verify before any client MAC or response
                                // is built from the SIM's RES.
                                if (!macIsValid) {
                                    throw ExceptionFactory.create()
                                        .build(null, "Server MAC mismatch")
                                }

                                val mac = EapAkaCommon.eapCreateMac(K_AUT, akaResult.res, eapAkaRequest.identifier)
                                AsdkLog.d("MAC (hex): " + ByteUtils.bytesToHex(mac))

                                AsdkLog.d("Creating the EAP response...")
                                // The response combines RES, the new MAC and the request
                                // identifier, so the server can match it to its own challenge.
                                iccChallengeResponse = ApiResponse.buildEapResponse(akaResult.res, mac, eapAkaRequest.identifier)

                            } else if (akaResult.tag == Integer.parseInt("DC", 16)) {
                                // A DC tag stops this attempt; no new challenge is requested in
                                // this call.
                                throw ExceptionFactory.create()
                                    .build(null, "Aka retry")
                            }
                        }
                    }
                }
                AsdkLog.d("iccChallengeResponse: $iccChallengeResponse")
                // Reached when the challenge was missing, could not be parsed, or gave no DB
                // result.
                if (iccChallengeResponse == null) {
                    throw ExceptionFactory.create()
                        .build(null, "Aka failure")
                }

                // send the second request with the ICC challenge response
                val authRequestIr = AkaTokenRequestWith3GppAuth(
                    sdkUniqueId, eapIdentity, iccChallengeResponse, messageId
                )
                // The second request carries the EAP response and the first request's id; the log
                // shows the first id next to the newly assigned one.
                AsdkLog.d(
                    "prev messageId: "
                            + messageId
                            + " current messageId: "
                            + authRequestIr.authRequest.requestId
                )

                // Set this to False while sending the response
                request.useAkaAuth = false

                // Same SitHttpRequest as the first round, now with useAkaAuth false, decoded into
                // the same response type.
                val responseIr = request.execute<MultiResponseWith3GppAuth>(
                    authRequestIr,
                    AkaTokenResponseWith3GppAuth::class.java
                ) as AkaTokenResponseWith3GppAuth

                // check for ack successful response
                val akaTokenResponseWith3GppAuthFinal = responseIr.authResponse

                // The second round counts as accepted only with a non-empty akaToken and isSuccess
                // true.
                val okIr = (!TextUtils.isEmpty(akaTokenResponseWith3GppAuthFinal.akaToken)
                        && akaTokenResponseWith3GppAuthFinal.isSuccess)
                if (!okIr) {
                    AsdkLog.d(failureMessage)
                    throw ExceptionFactory.create()
                        .build(null, failureMessage)
                }

                // validate and return if message ids do not match
                if (!responseIr.matchesRequest(authRequestIr as MultiRequestWith3GppAuth?)) {
                    // An id mismatch here throws with no message, and the outer catch handles it
                    // like any other failure.
                    throw ExceptionFactory.create()
                        .build(null, null)
                }

                // The token is written to entry 0, which is the object held in the returned list.
                jalteViaInfo.token = responseIr.authResponse.akaToken
            } catch (e: Exception) {
                // Every exception from either round, including those built above, is logged and
                // swallowed, so call() still returns the list.
                AsdkLog.e(e)
            }
        } else {
            // Runs whenever the list is empty, whether the permission is missing or no
            // subscription has carrier privileges; the condition is reported, not thrown here.
            AsdkLog.e("Device does not have carrier privileges")
            ExceptionFactory.create()
                .report(
                    ExceptionCode.NO_CARRIER_PRIVILEGES, ExceptionCode.NO_CARRIER_PRIVILEGES.error_description
                )
        }
        // The list is logged again after the exchange, so the token state of entry 0 shows up in
        // the logs.
        AsdkLog.i("jalteViaInfoList : $jalteViaInfoList")
        return jalteViaInfoList
    }
}
