/*
 * Resolves a carrier label or carrier ID string for the device's SIM, and starts or loads an OMADM
 * hands-free activation object through reflection. getCarrierId3 tries local sources first: the
 * GID1 and IMSI from SimIdentityReader, then its stored carrier ID. Only when AuthService's retry
 * count has reached the limit does it fall back to AuthService fetches with codes 6 and 8, plus
 * the network operator. Each GID1 is normalised by comparableGid1 before it is matched against the
 * companion table. The two HFA methods first require the reported calling package to be this app's
 * own package.
 */
package app.carrier

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.internal.util.SystemPropertiesReader
import app.prefs.AuthService
import app.prefs.BaseClient
import app.prefs.SmfClient
import oauth.OAuthToken
import logging.Logger2
import org.json.JSONObject
import java.util.Locale

/**
 * The constructor is private, so instances come only from create. Property initializers and the
 * init block run in text order, so mConnector is set before context, subId and serviceHandler.
 */
class CarrierIdResolver private constructor(context: Context, subId: Int?) : BaseClient(context.applicationContext),
    HfaController {
    /**
     * Both HFA methods and most of getCarrierId3 take their context from here rather than from the
     * context property.
     */
    val mConnector: SmfClient = SmfClient.getInstance(context.applicationContext)
    val context: Context
    val subId: Int?
    val serviceHandler: AuthService
    /**
     * Returns true only when the OMADM object's startHFA call completes without throwing. Each
     * guard before it logs and returns false, except a wrong caller, which throws
     * SecurityException instead.
     */
    override fun startHfa2(): Boolean {
        val context = mConnector.context
        val callingPkg = PackageSignatureUtil.getFrameworkClientPackageDefault(
            context,
            false, 2
        )
        // A null or empty package fails this check, as does any package other than
        // context.packageName.
        if (callingPkg == null || callingPkg.length == 0
            || callingPkg != context.packageName
        ) {
            throw SecurityException("Must be SMF client")
        }
        val sysInstance: SystemPropertiesReader = SystemPropertiesReader.create(context)
        // omadm must exist because the reflection below looks up the method on its class.
        if (sysInstance.omadm == null) {
            Logger2.debug("startHfa(): No system properties object exists")
            return false
        }
        // The permission check needs the context held by the reader, so an empty reference ends
        // the call with false.
        val contextObj: Context? = sysInstance.contextRef.get()
        if (contextObj == null) {
            Logger2.debug("Context is empty")
            return false
        }
        if (!PackageSignatureUtil.hasPermission(
                contextObj,
                "com.evdaro.internal.permission.OMADM", false
            )
        ) {
            Logger2.debug("startHfa(): Failed to obtain PERMISSION_OMADM")
            return false
        }
        return try {
            // The method is found by name with no parameters. A missing method, or one that throws
            // when invoked, lands in the catch and yields false.
            val startMethod = sysInstance.omadm?.javaClass?.getMethod("startHFA")
            startMethod?.invoke(sysInstance.omadm)
            true
        } catch (ex: Exception) {
            Logger2.error(ex, "startHfa(): Failed to invoke HFA, message:")
            return false
        }
    }

    /**
     * Uses the same caller check, then builds OMADM by class name through its Context constructor.
     * The new instance is not kept, so true only means that loading and construction succeeded.
     */
    override fun loadOmadm(): Boolean {
        val context = mConnector.context
        val callingPkg = PackageSignatureUtil.getFrameworkClientPackageDefault(
            context,
            false, 2
        )
        if (callingPkg == null || callingPkg.length == 0
            || callingPkg != context.packageName
        ) {
            throw SecurityException("Must be SMF client")
        }
        return try {
            val omaDmClass = Class.forName("com.evdaro.internal.OMADM")
            omaDmClass.getConstructor(android.content.Context::class.java)
                .newInstance(context)
            true
        } catch (ex: Exception) {
            Logger2.debug("Could not load system properties")
            false
        }
    }

    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        RecoverableAuthException::class,
        UnrecoverableAuthException::class,
        ClientException::class
    )
    /**
     * Returns at the first source that gives an answer, otherwise null; mToken is not read.
     * Example: a local GID1 "000002ab" is cut to "000002" and returns BOOST, while "A17" returns
     * WHOLESALE before any table lookup.
     */
    fun getCarrierId3(mToken: OAuthToken?): String? {
        val objectOemData = Bundle()
        val context: Context = mConnector.context
        val identityInstance: SimIdentityReader = SimIdentityReader.getInstance(context, null)
        // orEmpty turns a null GID1 into "", which skips this whole block.
        var gid1SystemProperties: String = identityInstance.getGid1().orEmpty()
        if (gid1SystemProperties.length > 0) {
            Logger2.debug(
                "getCarrierId(): Returning the retrieved GID1: %s from the calling application side",
                gid1SystemProperties
            )
            // The prefix test runs before the table, so any GID1 beginning with an uppercase A
            // maps to WHOLESALE.
            if (gid1SystemProperties.startsWith("A")) {
                return "WHOLESALE"
            }
            val gid1DigitExtracted: String = comparableGid1(gid1SystemProperties)
            // A GID1 with no match falls through to the IMSI check rather than returning.
            when (gid1DigitExtracted) {
                CELLCO_WARP_SHIELD_GID1 -> return CELLCO_WARP_SHIELD
                SPRINT_GID1 -> return SPRINT
                TMOBILE_GID1 -> return TMOBILE
                BOOST_GID1 -> return BOOST
                BOOST_GID1_1 -> return BOOST
                SPRPRE_GID1 -> return SPRPRE
                VIRGIN_GID1 -> return VIRGIN
                CELLCO_WARP_SHIELD_GID1_1 -> return CELLCO_WARP_SHIELD
            }
        }

        val imsiFromSystemProperties: String = identityInstance.getImsi()
        // An IMSI starting with 310260 maps to TMOBILE; an empty IMSI skips this check.
        if (imsiFromSystemProperties.length > 0 && imsiFromSystemProperties.startsWith(
                MNC_GENERIC_TMOUS
            )
        ) {
            return TMOBILE
        }
        val carrierIdFromSystemProperties: String = identityInstance.getCarrierId().orEmpty()
        if (carrierIdFromSystemProperties.length > 0) {
            Logger2.debug(
                "getCarrierId(): Returning the retrieved Carrier ID: %s from the calling application side using system properties",
                carrierIdFromSystemProperties
            )
            return carrierIdFromSystemProperties
        }

        // Remote lookups run only once getRetryCount reaches MAX_RETRY_COUNT (4). Below that the
        // method returns null without fetching.
        val isClientReady: Boolean = serviceHandler.getRetryCount() >= MAX_RETRY_COUNT
        if (!isClientReady) {
            return null
        }

        // Get the GID1.
        var gid1: JSONObject? = serviceHandler.fetch(6, objectOemData)
            ?: return null
        // optString gives "" for a missing key, which matches nothing and moves on to the network
        // operator check.
        gid1SystemProperties = gid1?.optString(OEM_DATA_KEY_GID1).orEmpty()
        Logger2.debug(
            "getCarrierId(): Returning the retrieved GID1: %s from the client",
            gid1SystemProperties
        )
        if (gid1SystemProperties.startsWith("A")) {
            return "WHOLESALE"
        }
        val gid1NumExtracted: String = comparableGid1(gid1SystemProperties)
        when (gid1NumExtracted) {
            CELLCO_WARP_SHIELD_GID1 -> return CELLCO_WARP_SHIELD
            SPRINT_GID1 -> return SPRINT
            TMOBILE_GID1 -> return TMOBILE
            BOOST_GID1 -> return BOOST
            BOOST_GID1_1 -> return BOOST
            SPRPRE_GID1 -> return SPRPRE
            VIRGIN_GID1 -> return VIRGIN
            CELLCO_WARP_SHIELD_GID1_1 -> return CELLCO_WARP_SHIELD
        }

        // Get the MNC.
        val mTelephonyManager: TelephonyManager? =
            this.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val mno: String? = mTelephonyManager?.networkOperator
        // networkOperator is the MCC and MNC; only an exact 310260 maps to TMOBILE. A missing
        // TelephonyManager gives null, which skips this check.
        if (mno == MNC_GENERIC_TMOUS) {
            return TMOBILE
        }

        // Fetch the carrier ID.
        gid1 = serviceHandler.fetch(
            8,
            objectOemData
        )
        // The second fetch reuses the same Bundle; a null result ends the lookup with null.
        if (gid1 == null) {
            return null
        }

        // Parse the carrier ID.
        if (gid1.has(OEM_DATA_KEY_CARRIER_ID)) {
            Logger2.debug(
                "getCarrierId(): Returning the retrieved Carrier ID object: %s from the client",
                gid1.toString()
            )
            val caidValue: String = gid1.optString(OEM_DATA_KEY_CARRIER_ID)
            // A present but empty carrierId falls through to the final null.
            if (caidValue.length > 0) {
                return caidValue
            }
        }
        return null
    }

    companion object {
        private val OEM_DATA_KEY_GID1 = "gid1"
        private val OEM_DATA_KEY_CARRIER_ID = "carrierId"
        /**
         * A GID1 longer than this many characters is cut to six characters by comparableGid1.
         */
        private val THRESHOLD_GID_DIGIT = 6
        private val MAX_RETRY_COUNT = 4
        private val MNC_GENERIC_TMOUS = "310260"
        private val TMOBILE = "TMOBILE"
        private val TMOBILE_GID1 = "544D"
        private val SPRINT = "SPRINT"
        private val SPRINT_GID1 = "000001"
        private val VIRGIN = "VIRGIN"
        private val VIRGIN_GID1 = "000003"
        private val BOOST = "BOOST"
        private val BOOST_GID1 = "000002"
        private val BOOST_GID1_1 = "6230"
        private val SPRPRE = "SPRPRE"
        private val SPRPRE_GID1 = "000004"

        private val CELLCO_WARP_SHIELD = "823"
        private val CELLCO_WARP_SHIELD_GID1 = "000006"
        private val CELLCO_WARP_SHIELD_GID1_1 = "1A53"
        private val FOUR_CHARACTER_GID1S = listOf(TMOBILE_GID1, BOOST_GID1_1, CELLCO_WARP_SHIELD_GID1_1)

        /**
         * The GID1 as the carrier table compares it: one starting with a four-character key as those
         * four characters; others longer than six characters cut to their first six and upper-cased,
         * so "000001ff" compares as "000001"; shorter values as given, case included.
         */
        private fun comparableGid1(gid1: String): String = when {
            // take(4) returns the whole string when it is shorter, so "1A5" is looked up as
            // itself. Only the length branch upper-cases, so "544d0000" becomes "544D00" and
            // misses TMOBILE.
            gid1.take(4) in FOUR_CHARACTER_GID1S -> gid1.take(4)
            gid1.length > THRESHOLD_GID_DIGIT -> gid1.substring(0, 6).uppercase(Locale.ROOT)
            else -> gid1
        }
        /**
         * The call is synchronized on the companion, but it still builds a new instance each time;
         * nothing is cached.
         */
        @Synchronized
        fun create(context: Context, subId: Int?): CarrierIdResolver {
            return CarrierIdResolver(context, subId)
        }
    }

    /**
     * context keeps the argument as passed, not its application context; getCarrierId3 reads
     * TelephonyManager through it.
     */
    init {
        this.context = context
        this.subId = subId
        serviceHandler = AuthService.getInstance(context.applicationContext)
    }
}
