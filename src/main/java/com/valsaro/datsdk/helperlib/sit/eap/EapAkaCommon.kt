package com.valsaro.datsdk.helperlib.sit.eap

import android.util.Base64
import byteutils.ByteUtils
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * EAP-AKA key derivation and message authentication (RFC 4187): MK = SHA1(Identity|IK|CK), the
 * FIPS 186-2 PRF for K_encr, K_aut, MSK and EMSK, and HMAC-SHA1-128 over the packet for AT_MAC.
 */
object EapAkaCommon {
    private const val AT_RES = 3
    private const val AT_MAC = 11

    fun deriveMasterKey(identity: ByteArray, ck: ByteArray, ik: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-1").digest(identity + ik + ck)

    /** Fills K_encr (16), K_aut (16), EMSK (64) and MSK (64) from the 160 bytes of PRF output. */
    fun deriveKeys(mk: ByteArray, kEncr: ByteArray, kAut: ByteArray, emsk: ByteArray, msk: ByteArray) {
        val out = prf(mk, 160)
        out.copyInto(kEncr, 0, 0, 16)
        out.copyInto(kAut, 0, 16, 32)
        out.copyInto(msk, 0, 32, 96)
        out.copyInto(emsk, 0, 96, 160)
    }

    /** The challenge is the Base64 packet text and the MAC its hex text, both as bytes. */
    fun isServerMacValid(kAut: ByteArray, challenge: ByteArray, mac: ByteArray): Boolean {
        val packet = Base64.decode(String(challenge), Base64.NO_WRAP)
        val offset = macOffset(packet) ?: return false
        packet.fill(0, offset, offset + 16)
        return MessageDigest.isEqual(hmac(kAut, packet), ByteUtils.hexToBytes(String(mac)))
    }

    fun eapCreateMac(kAut: ByteArray, res: ByteArray, identifier: Int): ByteArray =
        hmac(kAut, responsePacket(res, ByteArray(16), identifier))

    /** EAP-Response/AKA-Challenge with AT_RES and AT_MAC. */
    fun responsePacket(res: ByteArray, mac: ByteArray, identifier: Int): ByteArray {
        val resPadded = (res.size + 3) / 4 * 4
        val length = 8 + 4 + resPadded + 20
        return ByteBuffer.allocate(length)
            .put(2).put(identifier.toByte()).putShort(length.toShort()).put(23).put(1).putShort(0)
            .put(AT_RES.toByte()).put(((4 + resPadded) / 4).toByte()).putShort((res.size * 8).toShort())
            .put(res.copyOf(resPadded))
            .put(AT_MAC.toByte()).put(5).putShort(0).put(mac)
            .array()
    }

    /** Where the 16 MAC bytes of AT_MAC start in an EAP-AKA packet, or null when there is none. */
    fun macOffset(packet: ByteArray): Int? {
        var i = 8
        while (i + 1 < packet.size) {
            val len = (packet[i + 1].toInt() and 0xFF) * 4
            if (len == 0) return null
            if (packet[i].toInt() == AT_MAC && i + 20 <= packet.size) return i + 4
            i += len
        }
        return null
    }

    fun hmac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }.doFinal(data).copyOf(16)

    /** FIPS 186-2 (change notice 1) random number generator with XSEED = 0, as RFC 4186 appendix B gives it. */
    fun prf(key: ByteArray, length: Int): ByteArray {
        var xkey = java.math.BigInteger(1, key.copyOf(20))
        val mod = java.math.BigInteger.ONE.shiftLeft(160)
        val out = java.io.ByteArrayOutputStream()
        while (out.size() < length) {
            repeat(2) {
                val w = g(to20(xkey))
                out.write(w)
                xkey = xkey.add(java.math.BigInteger.ONE).add(java.math.BigInteger(1, w)).mod(mod)
            }
        }
        return out.toByteArray().copyOf(length)
    }

    private fun to20(x: java.math.BigInteger): ByteArray {
        val b = x.toByteArray()
        val n = minOf(20, b.size)
        return ByteArray(20).also { b.copyInto(it, 20 - n, b.size - n, b.size) }
    }

    /** The SHA-1 compression function over one 64-byte block (the 20-byte input zero-padded), without length padding. */
    private fun g(input: ByteArray): ByteArray {
        val block = input.copyOf(64)
        val w = IntArray(80)
        for (t in 0 until 16) w[t] = ByteBuffer.wrap(block, t * 4, 4).int
        for (t in 16 until 80) w[t] = Integer.rotateLeft(w[t - 3] xor w[t - 8] xor w[t - 14] xor w[t - 16], 1)
        val h = intArrayOf(0x67452301, 0xEFCDAB89.toInt(), 0x98BADCFE.toInt(), 0x10325476, 0xC3D2E1F0.toInt())
        var a = h[0]; var b = h[1]; var c = h[2]; var d = h[3]; var e = h[4]
        for (t in 0 until 80) {
            val (f, k) = when (t / 20) {
                0 -> Pair((b and c) or (b.inv() and d), 0x5A827999)
                1 -> Pair(b xor c xor d, 0x6ED9EBA1)
                2 -> Pair((b and c) or (b and d) or (c and d), 0x8F1BBCDC.toInt())
                else -> Pair(b xor c xor d, 0xCA62C1D6.toInt())
            }
            val temp = Integer.rotateLeft(a, 5) + f + e + k + w[t]
            e = d; d = c; c = Integer.rotateLeft(b, 30); b = a; a = temp
        }
        val r = ByteBuffer.allocate(20)
        r.putInt(h[0] + a).putInt(h[1] + b).putInt(h[2] + c).putInt(h[3] + d).putInt(h[4] + e)
        return r.array()
    }
}
