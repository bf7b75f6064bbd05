package app.deg

import android.content.Context
import android.util.Base64
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import eap.AkaPacket
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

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
            val paddedRes = res.copyOf((res.size + 3) / 4 * 4)
            val length = 8 + 4 + paddedRes.size + 20
            val packet = ByteBuffer.allocate(length)
                .put(2.toByte()).put(challenge.eapHeader.identifier.toByte()).putShort(length.toShort())
                .put(23.toByte()).put(1.toByte()).putShort(0)
                .put(AT_RES.toByte()).put(((4 + paddedRes.size) / 4).toByte()).putShort((res.size * 8).toShort()).put(paddedRes)
                .put(AT_MAC.toByte()).put(5.toByte()).putShort(0).put(ByteArray(16))
                .array()
            val mac = macOf(identity, ik, ck, packet)
            System.arraycopy(mac, 0, packet, length - 16, 16)
            return Base64.encodeToString(packet, Base64.NO_WRAP)
        }

        /** HMAC-SHA1-128 of the packet under K_aut, keyed from MK = SHA1(identity|IK|CK) (RFC 4187 7). */
        @JvmStatic
        fun macOf(identity: String, ik: ByteArray, ck: ByteArray, packet: ByteArray): ByteArray {
            val mk = MessageDigest.getInstance("SHA-1").digest(identity.toByteArray() + ik + ck)
            val kAut = prf(mk).copyOfRange(16, 32)
            val hmac = Mac.getInstance("HmacSHA1")
            hmac.init(SecretKeySpec(kAut, "HmacSHA1"))
            return hmac.doFinal(packet).copyOf(16)
        }

        /** FIPS 186-2 (change notice 1) pseudo-random function, 160 bytes from a 20-byte key (RFC 4187 Appendix A). */
        private fun prf(key: ByteArray): ByteArray {
            var xkey = java.math.BigInteger(1, key)
            val mod = java.math.BigInteger.ONE.shiftLeft(160)
            val out = ByteArrayOutputStream()
            repeat(8) {
                val w = g(xkey.toByteArray().let { b -> ByteArray(20).also { System.arraycopy(b, maxOf(0, b.size - 20), it, maxOf(0, 20 - b.size), minOf(20, b.size)) } })
                out.write(w)
                xkey = xkey.add(java.math.BigInteger.ONE).add(java.math.BigInteger(1, w)).mod(mod)
            }
            return out.toByteArray()
        }

        /** The SHA-1 compression function on one zero-padded block, without length padding. */
        private fun g(c: ByteArray): ByteArray {
            val h = intArrayOf(0x67452301, 0xEFCDAB89.toInt(), 0x98BADCFE.toInt(), 0x10325476, 0xC3D2E1F0.toInt())
            val block = c.copyOf(64)
            val w = IntArray(80)
            for (t in 0 until 16) w[t] = ByteBuffer.wrap(block, t * 4, 4).int
            for (t in 16 until 80) w[t] = EncryptionUtils.rotateLeft(w[t - 3] xor w[t - 8] xor w[t - 14] xor w[t - 16], 1)
            var (a, b, cc, d, e) = h
            for (t in 0 until 80) {
                val f = when (t / 20) {
                    0 -> (b and cc) or (b.inv() and d)
                    2 -> (b and cc) or (b and d) or (cc and d)
                    else -> b xor cc xor d
                }
                val k = intArrayOf(0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC.toInt(), 0xCA62C1D6.toInt())[t / 20]
                val temp = EncryptionUtils.rotateLeft(a, 5) + f + e + k + w[t]
                e = d; d = cc; cc = EncryptionUtils.rotateLeft(b, 30); b = a; a = temp
            }
            val out = ByteBuffer.allocate(20)
            for ((i, v) in intArrayOf(a, b, cc, d, e).withIndex()) out.putInt(h[i] + v)
            return out.array()
        }
    }
}
