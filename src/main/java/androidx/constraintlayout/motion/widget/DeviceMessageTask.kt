/*
 * Handles one request message for a request processor and answers it through the message's replyTo
 * messenger, picking the work by the message's what category and its smf_transaction_id. Category
 * 0 is the only one served: ids below 100 return SIM and device identifiers after an OAuth scope
 * check for callers that are not privileged, and ids from 101 to 110 read or change device
 * settings. Ids 102 and 103 set and clear a locked global proxy, and share state through the "con"
 * preference group: 102 records the lock package, its signature and the proxy to restore, and 103
 * reads those back to verify the caller and restore it. Each path ends in one reply built by the
 * MessageDispatcher helper, either a success bundle or an ErrorResponse string, except where a
 * scope check returns early.
 */
package androidx.constraintlayout.motion.widget

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ProxyInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View

import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.valsaro.popsigning.ProxyHelper

import logging.Logger
import oauth.OAuthToken
import oauth.OAuthTokenImpl
import reporting.ErrorReporter
import app.prefs.ErrorResponse
import app.prefs.PreferenceStore
import app.prefs.SmfRequestProcessor

import java.io.File
import java.util.ArrayList
import java.util.Arrays

import org.json.JSONException
import org.json.JSONObject

/**
 * Runnable that carries its target, argument and kind for later execution; run casts target to
 * SmfRequestProcessor and argument to Message, so any other types throw ClassCastException before
 * any reply is sent.
 */
class DeviceMessageTask(val target: Any,
          val argument: Any?, val kind: Int) : Runnable {
    override fun run() {
        // There is no case besides else, so every kind value runs the same message handling.
        when (kind) {
            else -> {
                val handler = target as SmfRequestProcessor
                val inMsg = argument as Message
                // All replies, success bundles and scope checks go through this shared dispatcher
                // object rather than through the handler instance.
                val helper = SmfRequestProcessor.MessageDispatcher
                val context = handler.context
                // The message's what field selects the request category; only 0 is served, and
                // anything else gets an invalid_request_category error.
                val transactionCategoryId = inMsg.what
                // This bundle holds both the request parameters and, after the internal keys are
                // removed, the payload that every reply sends back.
                val data = inMsg.data
                val replyTo = inMsg.replyTo

                when (transactionCategoryId) {
                    // handles messages that originate and remain on the device
                    0 -> {
                        // A missing transaction id defaults to -1, which is below 100, so it
                        // enters the identifier branch and ends in the invalid_transaction_id
                        // reply from its else case.
                        val transactionId = data.getInt("smf_transaction_id", -1)
                        val validScope: String
                        // Ids below 100 are identifier reads; 100 itself and above fall to the
                        // settings operations, where 100 has no case and also gets
                        // invalid_transaction_id.
                        if (transactionId < 100) {
                            run {
                                // The caller uid is read before removal because it is needed for
                                // the privilege check below.
                                val callerUid = data.getInt("smf_uid")
                                // Remove internal call parameters from data before it is sent back in the response
                                data.remove("smf_uid")
                                // The SDK level key is only stripped here so it does not come back
                                // in the reply; this branch does not use it.
                                data.remove("smf_sdk_api_level")
                                // -1 doubles as the missing marker, so a stored subscription id of
                                // -1 is treated the same as none and becomes null, which
                                // SimIdentityReader.getInstance then receives.
                                val subId: Int?
                                if (data.getInt("smf_subscription_id", -1) == -1) {
                                    subId = null
                                } else {
                                    subId = data.getInt("smf_subscription_id")
                                }
                                data.remove("smf_subscription_id")

                                // Privileged callers skip the token entirely; every other caller
                                // must present a token in smf_oauth_token that is parsed and
                                // checked for the two accepted scope strings.
                                if (!PackageSignatureUtil.isCallerPrivileged(context, callerUid)) {
                                    val userOauth2Token = data.getString("smf_oauth_token")
                                    // The token is removed from data before the scope check so it
                                    // never comes back in the reply bundle.
                                    data.remove("smf_oauth_token")
                                    val oauth2Token = OAuthTokenImpl.fromJsonString2(context,
                                        userOauth2Token)
                                    // validScope doubles as the short scope name passed to
                                    // checkTokenScopes and as the text in the warning log.
                                    validScope = "access_device_info"
                                    val userHasAccessScopes = helper.checkTokenScopes(context,
                                        replyTo, data, oauth2Token,
                                        listOf("https://deviceservices.evdaro.com/auth/access_device_info",
                                            validScope), subId)
                                    // A true result from checkTokenScopes ends handling here with
                                    // a warning, and this method sends no reply of its own on that
                                    // path; the helper is handed replyTo and data.
                                    if (userHasAccessScopes) {
                                        Logger.warn("getProperty(): token not valid for scope: %s " +
                                            "(within %s)",
                                            validScope, context.packageName)
                                        return
                                    }

                                } else {
                                    Logger.debug("getProperty(): Application was privileged, proceeding")
                                }

                                // One reader per request, bound to the subscription chosen above,
                                // serves every identifier lookup in the switch.
                                val simReader = SimIdentityReader.getInstance(context, subId)
                                // Holds the single value for the one-identifier cases; case 5
                                // writes straight into the bundle and never sets it.
                                var `val`: String?
                                val b2 = Bundle()
                                // Ids 0 to 8 each fill the reply bundle under their own key; any
                                // other id below 100 replies with error code 10 and skips the
                                // success reply.
                                when (transactionId) {
                                    0 -> {
                                        `val` = simReader.getCdmaMdn()
                                        b2.putString("mdn", `val`)
                                    }
                                    1 -> {
                                        `val` = simReader.getCdmaMsid()
                                        b2.putString("msid", `val`)
                                    }
                                    2 -> {
                                        `val` = simReader.getMeid()
                                        b2.putString("deviceId", `val`)
                                    }
                                    3 -> {
                                        `val` = simReader.getIccid()
                                        b2.putString("iccid", `val`)
                                    }
                                    4 -> {
                                        `val` = simReader.getImsi()
                                        b2.putString("imsi", `val`)
                                    }
                                    5 -> {
                                        // A missing smf_telecom_identifiers key reads as 0, so no
                                        // bit matches and the reply carries an empty success
                                        // bundle.
                                        val idsRequested = data.getInt("smf_telecom_identifiers")

                                        // Each bit adds one identifier, tested independently; for
                                        // example 0x31 sets bits 0x1, 0x10 and 0x20, so the reply
                                        // holds mdn, iccid and imsi.
                                        if ((idsRequested and 1) == 1)
                                            b2.putString("mdn", simReader.getCdmaMdn())
                                        if ((idsRequested and 2) == 2)
                                            b2.putString("msid", simReader.getCdmaMsid())
                                        if ((idsRequested and 0x200) == 0x200)
                                            b2.putString("cdma_nai", simReader.getCdmaNai())
                                        if ((idsRequested and 0x100) == 0x100)
                                            b2.putString("euimid", simReader.getEuimid())
                                        if ((idsRequested and 0x10) == 0x10)
                                            b2.putString("iccid", simReader.getIccid())
                                        if ((idsRequested and 0x40) == 0x40)
                                            b2.putString("imei", simReader.getImei())
                                        if ((idsRequested and 0x20) == 0x20)
                                            b2.putString("imsi", simReader.getImsi())
                                        if ((idsRequested and 4) == 4)
                                            b2.putString("meid", simReader.getMeid())
                                        if ((idsRequested and 0x80) == 0x80)
                                            b2.putString("msisdn", simReader.getMsisdn())
                                        if ((idsRequested and 0x800) == 0x800)
                                            b2.putString("impi", simReader.getIsimImpi())
                                        if ((idsRequested and 0x400) == 0x400)
                                            b2.putString("impu", simReader.getSipUsername())
                                        if ((idsRequested and 0x1000) == 0x1000)
                                            b2.putString("meidDecimal", simReader.meidToImei())
                                        if ((idsRequested and 0x2000) == 0x2000)
                                            b2.putString("imeiDecimal", simReader.getLuhnImei())
                                    }
                                    6 -> {
                                        `val` = simReader.getGid1()
                                        b2.putString("gid1", `val`)
                                    }
                                    7 -> {
                                        // Reads the value through a UICC logical channel using the
                                        // fixed application id and file id strings passed here;
                                        // any exception is logged, reported and turned into null.
                                        try {
                                            `val` = simReader.getUiccSession().readFileLogical("A0000000871002F310FFFF89080000FF", "6F3F")
                                        } catch (readError: Exception) {
                                            Logger.error(readError, "getGid2(): Error: %s Problem reading from the UICC", "1046")
                                            ErrorReporter.report(SimIdentityReader.logTag, readError, "1046")
                                            `val` = null
                                        }

                                        // Fall back to an empty string when nothing could be read
                                        if (!`val`.isNullOrEmpty()) {
                                            Logger.debug("getGid2(): Returning gid2 from the UICC")
                                        } else {
                                            Logger.warn("getGid2(): Not able to pull from anywhere, returning empty")
                                            `val` = ""
                                        }

                                        b2.putString("gid2", `val`)
                                    }
                                    8 -> {
                                        `val` = simReader.getCarrierId()
                                        b2.putString("carrierId", `val`)
                                    }
                                    else -> {
                                        // Error code 10 with invalid_transaction_id is the same
                                        // reply used for unknown ids in the 100-and-above range.
                                        val error = ErrorResponse()
                                        error.setError(10, "invalid_transaction_id")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }
                                }
                                // Single success reply for all identifier cases; the cases that
                                // return early never reach it.
                                helper.reply(replyTo, data, helper.buildSuccessResponse(b2))
                            }
                        } else {
                            // Settings and proxy operations; unlike the branch above, there is no
                            // shared privilege check, and each case applies its own checks.
                            when (transactionId) {
                                101 -> {
                                    val bundle = Bundle()
                                    // Fixed value returned to callers, unrelated to the device's
                                    // actual SDK level.
                                    bundle.putInt("api_level", 19)
                                    helper.reply(replyTo, data, helper.buildSuccessResponse(bundle))
                                }
                                102 -> {
                                    // Reject the request when another package is the request processor
                                    val processor = PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2)
                                    // A null or empty result means no processor is configured, and
                                    // then this package goes ahead.
                                    val hasProcessor = !processor.isNullOrEmpty()
                                    val isProcessor = processor == context.packageName

                                    if(hasProcessor && !isProcessor) {
                                        val error = ErrorResponse()
                                        error.setError(1, "invalid_request_processor")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }

                                    // Get the packageUid and do Scope validation, if fails send back
                                    val packageUid = data.getInt("smf_uid")
                                    data.remove("smf_uid")
                                    data.remove("smf_sdk_api_level")
                                    val subId: Int?
                                    if (data.getInt("smf_subscription_id", -1) == -1) {
                                        subId = null
                                    } else {
                                        subId = data.getInt("smf_subscription_id")
                                    }
                                    data.remove("smf_subscription_id")

                                    // Read the user OAuth token from the request
                                    val userOauthTokenStr = data.getString("smf_oauth_token")
                                    data.remove("smf_oauth_token")
                                    // The token is parsed even for framework or CDM callers, but
                                    // only the non-exempt path below ever checks it.
                                    val userOauthToken = OAuthTokenImpl.fromJsonString2(context, userOauthTokenStr)

                                    // Only the framework client and the CDM client skip the scope check
                                    if (!PackageSignatureUtil.isCallerFrameworkClient(context, packageUid) &&
                                            !PackageSignatureUtil.isCallerCdmClient2(context, packageUid)) {
                                        // A true result from checkScope ends the request here with
                                        // only a warning from this method.
                                        if (helper.checkScope(context, replyTo, data,
                                                        userOauthToken, "https://deviceservices.evdaro.com/auth/modify_device_global_proxy", subId)) {
                                            Logger.warn("setGlobalProxy(): token not valid for scope: %s (within %s)",
                                                    "https://deviceservices.evdaro.com/auth/modify_device_global_proxy", context.packageName)
                                            return
                                        }
                                    }

                                    val prefs = PreferenceStore.getInstance(context)
                                    // Refuse when a proxy lock is already held
                                    if (prefs.hasLockPackage()) {
                                        val error = ErrorResponse()
                                        error.setError(1, "global_proxy_already_set")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }

                                    // Perform callingPackage and Signature resolutions
                                    var callingPackageName = data.getString("callingPackageName")
                                    if (!callingPackageName.isNullOrEmpty() &&
                                            helper.isCallerSelf2(context, packageUid, callingPackageName)) {
                                        val packageSig: Array<Signature>
                                        val signature: String
                                        try {
                                            val pm = context.packageManager
                                            // API 28 and later expose signers through signingInfo,
                                            // while older releases use the signatures field, so
                                            // both the flag and the read depend on the same
                                            // version test.
                                            val packageSigFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
                                            packageSig = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pm.getPackageInfo(callingPackageName, packageSigFlags).signingInfo.apkContentsSigners else pm.getPackageInfo(callingPackageName, packageSigFlags).signatures
                                            // Packages with zero or several signers are rejected
                                            // by throwing, so they reach the same
                                            // calling_package_signature_error reply as a package
                                            // that cannot be found.
                                            if (packageSig.size != 1) throw PackageManager.NameNotFoundException()
                                            // This char string is stored as the lock signature and
                                            // compared exactly by transaction 103 when the lock is
                                            // cleared.
                                            signature = packageSig[0].toCharsString()
                                        } catch (nnf: Exception) {
                                            Logger.error(nnf, "setGlobalProxy(): Required: %s Issue with the Calling Package Signatures", "1176")
                                            ErrorReporter.report(SmfRequestProcessor.logTag, nnf, "1176")
                                            val error = ErrorResponse()
                                            error.setError(1, "calling_package_signature_error")
                                            helper.reply(replyTo, data, error.toString())
                                            return
                                        }

                                        // Remember the proxy currently set so it can be restored on clear
                                        val currentProxy = ProxyHelper.getCurrentProxy(context)
                                        val jCurrentProxy = JSONObject()
                                        try {
                                            if (currentProxy != null) {
                                                jCurrentProxy.put("prev_proxy_host", currentProxy.host)
                                                jCurrentProxy.put("prev_proxy_port", currentProxy.port)
                                                // The exclusion list is saved comma-joined, matching
                                                // the comma split used when transaction 103 rebuilds
                                                // the previous proxy.
                                                jCurrentProxy.put("prev_proxy_excl_list", currentProxy.exclusionList.joinToString(","))
                                            }
                                        } catch (ojc: JSONException) {
                                            Logger.error(ojc, "setGlobalProxy(): Error: %s Issue with converting current proxy to a JSONObject.", "1025")
                                            ErrorReporter.report(SmfRequestProcessor.logTag, ojc, "1025")
                                        }

                                        // A request without a ProxyInfo under globalProxy gets
                                        // error code 3, with the key name as its message.
                                        var globalProxy = data.getParcelable<ProxyInfo?>("globalProxy")
                                        if (globalProxy == null) {
                                            // Means ProxyInfo was not received correctly
                                            val error = ErrorResponse()
                                            error.setError(3, "globalProxy")
                                            helper.reply(replyTo, data, error.toString())
                                            return
                                        } else {
                                            // Add the carrier domains to the received exclusion list
                                            val exclListOrig = globalProxy.exclusionList
                                            val host = globalProxy.host
                                            // With no host the proxy is used as received and the
                                            // carrier domains are not added.
                                            if (host.isNullOrEmpty()) {
                                                Logger.debug("addCarrierExclusionListDomains(): Global Proxy Host is null or empty, bail...")
                                            } else {
                                                val exclList: MutableList<String>
                                                val receivedExclusionList = globalProxy.exclusionList
                                                // A null or empty received list starts an empty
                                                // list, so the result then holds only the carrier
                                                // domains.
                                                if (receivedExclusionList != null && receivedExclusionList.size != 0) {
                                                    exclList = ArrayList(listOf(*receivedExclusionList))
                                                    Logger.debug("addCarrierExclusionListDomains(): Received Exclusion list values are: %s", exclList)
                                                } else {
                                                    exclList = ArrayList()
                                                }
                                                val carrierDomains = SmfRequestProcessor.SPRINT_DOMAINS
                                                // Each carrier domain is added unless already
                                                // present, compared ignoring case; for example a
                                                // received entry Foo.example stops foo.example from
                                                // being added a second time, and received entries
                                                // stay first in their order.
                                                for (carrierDomain in carrierDomains) {
                                                    var bContainsDomain = false
                                                    for (s in exclList) {
                                                        if (carrierDomain.equals(s, true)) {
                                                            bContainsDomain = true
                                                            break
                                                        }
                                                    }
                                                    if (!bContainsDomain) {
                                                        exclList.add(carrierDomain)
                                                    }
                                                }
                                                Logger.debug("addCarrierExclusionListDomains(): Global Proxy values to returned are, Host: %s Port: %s exclList: %s",
                                                        globalProxy.host, globalProxy.port, exclList)
                                                // The proxy is rebuilt with the same host and port
                                                // and the merged list, and this object is what is
                                                // applied and saved as the lock proxy.
                                                globalProxy = ProxyInfo.buildDirectProxy(globalProxy.host, globalProxy.port, exclList)
                                            }

                                            // Apply the proxy
                                            if (ProxyHelper.setGlobalProxy(context, globalProxy)) {
                                                // ProxyInfo was set properly, store agreed upon parameters and return data back
                                                Logger.debug("setGlobalProxy(): Proxy successfully SET")

                                                // JSONObject of what LockPackage proxy was set to
                                                val jLockProxy = JSONObject()
                                                try {
                                                    jLockProxy.put("lock_package_proxy_host", globalProxy.host)
                                                    jLockProxy.put("lock_package_proxy_port", globalProxy.port)
                                                    // Stored in Arrays.toString form, such as "[a, b]",
                                                    // which is the same form transaction 103 builds from
                                                    // the live proxy, so the two strings can be compared
                                                    // directly.
                                                    jLockProxy.put("lock_package_proxy_excl_list", Arrays.toString(globalProxy.exclusionList))
                                                } catch (ojc: JSONException) {
                                                    Logger.error(ojc, "setGlobalProxy(): Error: %s Issue with converting new proxy to a JSONObject.", "1026")
                                                    ErrorReporter.report(SmfRequestProcessor.logTag, ojc, "1026")
                                                }

                                                // Store the lock package data and log it
                                                prefs.putString("con", "lock_package", callingPackageName)
                                                prefs.putString("con", "lock_package_signature", signature)
                                                // Records whether the locking caller was the CDM
                                                // client, saved as the string "true" or "false".
                                                prefs.putString("con", "lock_package_state", PackageSignatureUtil.isCallerCdmClient2(context, packageUid).toString())
                                                prefs.putString("con", "prev_proxy", jCurrentProxy.toString())
                                                prefs.putString("con", "lock_package_proxy", jLockProxy.toString())
                                                if (exclListOrig.size != 0) prefs.putString("con", "orig_exclusion_list", Arrays.toString(exclListOrig))
                                                Logger.debug("setGlobalProxy(): Calling Package Name: %s", callingPackageName)
                                                Logger.debug("setGlobalProxy(): Calling Package Name Signatures: %s", signature)
                                                Logger.debug("setGlobalProxy(): Original ExclusionList: %s", Arrays.toString(exclListOrig))
                                                Logger.debug("setGlobalProxy(): jCurrentProxy is: %s", jCurrentProxy)
                                                Logger.debug("setGlobalProxy(): jLockProxy is: %s", jLockProxy)
                                                Logger.debug("setGlobalProxy(): Returning data is: %s", data)
                                                // Success reply with no extra bundle; the data
                                                // bundle goes back without the stripped internal
                                                // keys.
                                                helper.reply(replyTo, data, helper.buildSuccessResponse(null))
                                                return
                                            } else {
                                                val error = ErrorResponse()
                                                // Error code 2 marks that ProxyHelper refused the
                                                // proxy, unlike code 1 which is used for caller and
                                                // state checks.
                                                error.setError(2, "global_proxy_set_error")
                                                helper.reply(replyTo, data, error.toString())
                                                return
                                            }
                                        }
                                    } else {
                                        Logger.warn("setGlobalProxy(): Invalid Calling Package Name %s", callingPackageName)
                                        val error = ErrorResponse()
                                        error.setError(1, "calling_package_error")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }
                                }
                                103 -> {
                                    // Reject the request when another package is the request processor
                                    val processor = PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2)
                                    val hasProcessor = !processor.isNullOrEmpty()
                                    val isProcessor = processor == context.packageName

                                    if(hasProcessor && !isProcessor) {
                                        val error = ErrorResponse()
                                        error.setError(1, "invalid_request_processor")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }

                                    // Get the packageUid and do Scope validation, if fails send back
                                    val packageUid = data.getInt("smf_uid")

                                    // Get the values from the storage we set
                                    val prefs = PreferenceStore.getInstance(context)

                                    // Callers other than the framework or CDM client must be the lock package
                                    if (!PackageSignatureUtil.isCallerFrameworkClient(context, packageUid) &&
                                            !PackageSignatureUtil.isCallerCdmClient2(context, packageUid)) {
                                        var callingPackageName = data.getString("callingPackageName")
                                        // The claimed name must be non-empty and accepted by
                                        // isCallerSelf2 for the uid before it is compared with the
                                        // stored lock package.
                                        if (callingPackageName.isNullOrEmpty() ||
                                                !helper.isCallerSelf2(context, packageUid, callingPackageName)) {
                                            val error = ErrorResponse()
                                            error.setError(1, "calling_package_error")
                                            helper.reply(replyTo, data, error.toString())
                                            return
                                        }

                                        // Bail if callingPackage doesn't match Proxy Lock Package
                                        if (callingPackageName != prefs.lockPackage) {
                                            val error = ErrorResponse()
                                            error.setError(1, "global_proxy_caller_mismatch")
                                            helper.reply(replyTo, data, error.toString())
                                            return
                                        }

                                        // Check the caller's signature against the stored one
                                        try {
                                            val pm = context.packageManager
                                            val packageSigFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
                                            val packageSig: Array<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pm.getPackageInfo(callingPackageName, packageSigFlags).signingInfo.apkContentsSigners else pm.getPackageInfo(callingPackageName, packageSigFlags).signatures
                                            // The caller must still have exactly one signer, and
                                            // its char string must equal the signature saved when
                                            // the lock was set, so a package reinstalled with a
                                            // different key is refused.
                                            if (packageSig.size != 1 || !(prefs.getString("con", "lock_package_signature") == packageSig[0].toCharsString())) {
                                                Logger.warn("clearGlobalProxy(): Issue with the Calling Package Signatures ")
                                                val error = ErrorResponse()
                                                error.setError(1, "calling_package_signature_error")
                                                helper.reply(replyTo, data, error.toString())
                                                return
                                            }
                                        } catch (nnf: Exception) {
                                            Logger.error(nnf, "clearGlobalProxy(): Required: %s Calling Package Name not found", "1170")
                                            ErrorReporter.report(SmfRequestProcessor.logTag, nnf, "1170")
                                            val error = ErrorResponse()
                                            error.setError(1, "calling_package_signature_error")
                                            helper.reply(replyTo, data, error.toString())
                                            return
                                        }
                                    }

                                    // Nothing to clear when no proxy lock is held
                                    if (!prefs.hasLockPackage()) {
                                        Logger.debug("clearGlobalProxy(): Global Proxy is already cleared.")
                                        helper.reply(replyTo, data, helper.buildSuccessResponse(null))
                                        return
                                    }

                                    // This is the proxy we set, which will be checked against current proxy
                                    var jLockProxy: JSONObject?
                                    var lockPkgProxyHost = ""
                                    // Defaults of "" and 0 stand in when the stored lock proxy
                                    // cannot be read, and a null list can never pass the match
                                    // below.
                                    var lockPkgProxyPort = 0
                                    var lockPkgProxyExclusionList: String? = null
                                    try {
                                        // A missing or malformed stored value lands in the catch,
                                        // and then the defaults above are kept.
                                        jLockProxy = JSONObject(prefs.getString("con", "lock_package_proxy"))
                                    } catch (je: JSONException) {
                                        jLockProxy = null
                                    }

                                    if (jLockProxy != null) {
                                        try {
                                            lockPkgProxyHost = jLockProxy.getString("lock_package_proxy_host")
                                            lockPkgProxyPort = jLockProxy.getInt("lock_package_proxy_port")
                                            // optString gives an empty string rather than null
                                            // when the list key is absent, so the later match
                                            // compares against "".
                                            lockPkgProxyExclusionList = jLockProxy.optString("lock_package_proxy_excl_list")
                                        } catch (ojc: JSONException) {
                                            Logger.error(ojc, "clearGlobalProxy(): Error: %s Issue with lock proxy: ", "1023")
                                            ErrorReporter.report(SmfRequestProcessor.logTag, ojc, "1023")
                                            // Only the port is reset after a partial read; a host
                                            // read before the failure keeps its value.
                                            lockPkgProxyPort = 0
                                        }

                                    }

                                    // The proxy currently set, to be checked against the one we set
                                    val currentProxy = ProxyHelper.getCurrentProxy(context)
                                    // With no current proxy the host stays "" and the list null,
                                    // so the match fails and the previous proxy is not restored.
                                    var currentProxyHost = ""
                                    var currentProxyPort = 0
                                    var currentProxyExclList: String? = null

                                    if (currentProxy != null) {
                                        currentProxyHost = currentProxy.host
                                        currentProxyPort = currentProxy.port
                                        // Same Arrays.toString form as the stored lock list, so
                                        // identical lists give identical strings.
                                        currentProxyExclList = Arrays.toString(currentProxy.exclusionList)
                                    }
                                    Logger.debug("clearGlobalProxy(): Calling Package Name: %s", data.getString("callingPackageName"))
                                    Logger.debug("clearGlobalProxy(): Proxy Lock Package Name: %s", prefs.lockPackage)
                                    Logger.debug("clearGlobalProxy(): Proxy Lock Package Name Signature: %s", prefs.getString("con", "lock_package_signature"))
                                    Logger.debug("clearGlobalProxy(): Proxy Lock State: %s", prefs.getBoolean("con", "lock_package_state"))
                                    Logger.debug("clearGlobalProxy(): jLockProxy contains: %s", jLockProxy?.toString())
                                    Logger.debug("clearGlobalProxy(): currentProxy contains: %s", currentProxy?.toString())

                                    val bClearSuccess: Boolean
                                    // Only restore the previous proxy when the current one is still the one we set
                                    if (lockPkgProxyHost == currentProxyHost && lockPkgProxyPort == currentProxyPort &&
                                            lockPkgProxyExclusionList != null && lockPkgProxyExclusionList == currentProxyExclList) {
                                        // we can reset to prev proxy info we stored
                                        var jPrevProxy: JSONObject?
                                        try {
                                            // The stored previous proxy may be empty JSON, when no
                                            // proxy existed before the set, and then the empty
                                            // defaults below are used.
                                            jPrevProxy = JSONObject(prefs.getString("con", "prev_proxy"))
                                        } catch (je: JSONException) {
                                            jPrevProxy = null
                                        }

                                        var prevProxyHost = ""
                                        var prevProxyPort = 0
                                        var prevProxyExclList: List<String>? = null
                                        // An empty object leaves host "" and port 0, and those
                                        // defaults are what gets passed to buildDirectProxy below.
                                        if (jPrevProxy != null && jPrevProxy.length() > 0) {
                                            try {
                                                prevProxyHost = jPrevProxy.getString("prev_proxy_host")
                                                prevProxyPort = jPrevProxy.getInt("prev_proxy_port")
                                                val prevProxyExclusionString = jPrevProxy.optString("prev_proxy_excl_list")
                                                if (prevProxyExclusionString != null && prevProxyExclusionString.length != 0) {
                                                    // Splits on commas with optional whitespace and
                                                    // drops trailing empty parts, so "a.example ,
                                                    // b.example," becomes the two entries a.example and
                                                    // b.example.
                                                    val split = prevProxyExclusionString.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                    prevProxyExclList = listOf(*split)
                                                }
                                            } catch (ojc: JSONException) {
                                                Logger.error(ojc, "clearGlobalProxy(): Error: %s Issue with the stored previous proxy: ", "1024")
                                                ErrorReporter.report(SmfRequestProcessor.logTag, ojc, "1024")
                                            }

                                        }

                                        Logger.debug("clearGlobalProxy(): Values for Host: %s Port: %s", prevProxyHost, prevProxyPort)
                                        // buildDirectProxy has forms with and without an exclusion
                                        // list; the form without one is used when the saved list
                                        // is missing or empty.
                                        if (prevProxyExclList == null || prevProxyExclList.isEmpty()) {
                                            val pi = ProxyInfo.buildDirectProxy(prevProxyHost, prevProxyPort)
                                            bClearSuccess = ProxyHelper.setGlobalProxy(context, pi)
                                        } else {
                                            Logger.debug("clearGlobalProxy(): ExclList: %s", prevProxyExclList)
                                            val pi = ProxyInfo.buildDirectProxy(prevProxyHost, prevProxyPort, prevProxyExclList)
                                            bClearSuccess = ProxyHelper.setGlobalProxy(context, pi)
                                        }
                                    } else {
                                        Logger.debug("clearGlobalProxy(): Proxy we had mismatches current proxy, so don't reset but clear our settings")
                                        // Treated as success so the stored lock is still released,
                                        // even though the proxy is left as it is.
                                        bClearSuccess = true
                                    }

                                    // The lock state is removed only after a successful restore or
                                    // a mismatch; if restoring fails the lock stays, and a later
                                    // 103 can try again.
                                    if (bClearSuccess) {
                                        val prefToClear = PreferenceStore.getInstance(context)
                                        // Clears every key in the connection preferences, which
                                        // drops the lock package, signature and both saved proxies
                                        // in one commit.
                                        val bRemovalCommited = prefToClear.connectionPrefs.edit().clear().commit()
                                        if (bRemovalCommited) {
                                            // Also delete the preference file itself
                                            val rootDir = prefToClear.appContext?.get()?.filesDir
                                            // The preference file path is built from the parent of
                                            // the files directory, so <app data dir>/files leads
                                            // to <app data dir>/shared_prefs/con.xml, which is
                                            // deleted only when the commit succeeded.
                                            val absPath = rootDir?.parentFile?.absolutePath
                                            if (absPath != null) File("$absPath${File.separator}shared_prefs${File.separator}con.xml").delete()
                                        }
                                        helper.reply(replyTo, data, helper.buildSuccessResponse(null))
                                    } else {
                                        val error = ErrorResponse()
                                        // Error code 2, as in transaction 102, marks a ProxyHelper
                                        // failure rather than a caller problem.
                                        error.setError(2, "global_proxy_not_reset")
                                        helper.reply(replyTo, data, error.toString())
                                        return
                                    }
                                }
                                // Ids 104, 105 and 110 hand the whole request, including its
                                // reply, to dispatcher methods.
                                104 -> helper.handleGlobalProxy(context, replyTo, data)
                                105 -> helper.handleUsageStats(context, replyTo, data)

                                106 -> {
                                    val spcache = PreferenceStore.getInstance(context)
                                    val bundle = Bundle()
                                    // Returns whatever value is cached under xp in the caching
                                    // preference group, with no caller or scope check.
                                    bundle.putString("xp", spcache.getString("caching", "xp"))
                                    Logger.debug("getXpStatus(): bundle=%s", bundle)
                                    helper.reply(replyTo, data, helper.buildSuccessResponse(bundle))
                                }

                                107 -> {
                                    val spcache2 = PreferenceStore.getInstance(context)
                                    Logger.debug("setXpStatus(): data=%s", data)
                                    // A missing smf_xp key stores an empty string instead of
                                    // removing the cached value.
                                    val s = data.getString("smf_xp", "")
                                    spcache2.putString("caching", "xp", s)
                                    helper.reply(replyTo, data, helper.buildSuccessResponse(null))
                                }

                                108 -> {
                                    val spcache1 = PreferenceStore.getInstance(context)
                                    val bundle1 = Bundle()
                                    // Returns the sub_id value cached in the caching group under
                                    // the key subId.
                                    bundle1.putString("subId", spcache1.getString("caching", "sub_id"))
                                    Logger.debug("getSubId(): bundle=%s", bundle1)
                                    helper.reply(replyTo, data, helper.buildSuccessResponse(bundle1))
                                }

                                109 -> {
                                    val spcache = PreferenceStore.getInstance(context)
                                    Logger.debug("setSubId(): data=%s", data)
                                    // A missing smf_sub_id key passes null to setSubId.
                                    spcache.setSubId(data.getString("smf_sub_id", null))
                                    helper.reply(replyTo, data, helper.buildSuccessResponse(null))
                                }

                                110 -> helper.handleUsageStorageStats(context, replyTo, data)
                                else -> {
                                    // Unknown ids from 100 upward get the same code 10 reply as
                                    // unknown identifier ids.
                                    val error = ErrorResponse()
                                    error.setError(10, "invalid_transaction_id")
                                    helper.reply(replyTo, data, error.toString())
                                }
                            }
                        }
                    }
                    else -> {
                        // Every category other than 0 lands here and gets error code 9.
                        Logger.warn("doHandleLocalMessage(): not a local message (within %s)", context.packageName)
                        val error = ErrorResponse()
                        error.setError(9, "invalid_request_category")
                        helper.reply(replyTo, data, error.toString())
                    }
                }
            }
        }
    }
}
