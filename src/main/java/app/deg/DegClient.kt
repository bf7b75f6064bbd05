package app.deg

import android.content.Context
import android.util.Base64
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon
import eap.AkaPacket
import java.io.ByteArrayOutputStream

/** Client of the DEG entitlement server: EAP-AKA (RFC 4187) helpers for its challenge round. */
class DegClient(context: Context, val url: String) {
    val context: Context = context.applicationContext

    companion object {
        @JvmField
        val TAG = "SMF_" + DegClient::class.java.simpleName
        const val AT_RAND = 1
        const val AT_AUTN = 2
        const val AT_RES = 3
        const val AT_MAC = 11

        /** The USIM AUTHENTICATE data for TelephonyManager.getIccAuthentication: len|RAND|len|AUTN, base64 or hex. */
        @JvmStatic
        fun buildUsimChallenge(challenge: AkaPacket, base64: Boolean): String {
            val rand = challenge.attributes[AT_RAND]?.data ?: throw IllegalArgumentException("AT_RAND missing")
            val autn = challenge.attributes[AT_AUTN]?.data ?: throw IllegalArgumentException("AT_AUTN missing")
            val out = ByteArrayOutputStream()
            for (value in listOf(rand.copyOfRange(2, rand.size), autn.copyOfRange(2, autn.size))) {
                out.write(value.size)
                out.write(value)
            }
            return if (base64) Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) else EncryptionUtils.toHex(out.toByteArray())
        }

        /** The EAP-Response/AKA-Challenge (AT_RES, AT_MAC) for the USIM's answer (0xDB|len|RES|len|CK|len|IK), base64. */
        @JvmStatic
        fun buildEapAkaResponse(identity: String, challenge: AkaPacket, usimResponse: String?): String {
            val raw = try {
                Base64.decode(usimResponse, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                EncryptionUtils.hexToBytes(usimResponse.orEmpty())
            }
            if (raw == null || raw.isEmpty() || raw[0] != 0xDB.toByte()) throw IllegalArgumentException("USIM authentication failed")
            var i = 1
            val parts = ArrayList<ByteArray>()
            repeat(3) {
                val len = raw[i].toInt() and 0xFF
                parts.add(raw.copyOfRange(i + 1, i + 1 + len))
                i += 1 + len
            }
            val (res, ck, ik) = parts
            val identifier = challenge.eapHeader.identifier
            val packet = EapAkaCommon.responsePacket(res, ByteArray(16), identifier)
            val mac = macOf(identity, ik, ck, packet)
            return Base64.encodeToString(EapAkaCommon.responsePacket(res, mac, identifier), Base64.NO_WRAP)
        }

        /** HMAC-SHA1-128 of the packet under K_aut, keyed from MK = SHA1(identity|IK|CK) (RFC 4187 7). */
        @JvmStatic
        fun macOf(identity: String, ik: ByteArray, ck: ByteArray, packet: ByteArray): ByteArray {
            val mk = EapAkaCommon.deriveMasterKey(identity.toByteArray(), ck, ik)
            return EapAkaCommon.hmac(EapAkaCommon.prf(mk, 160).copyOfRange(16, 32), packet)
        }
    }
}
