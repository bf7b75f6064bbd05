/*
 * Encrypts a string with AES-256 in CBC mode and returns it in the salted layout: the ASCII marker
 * "Salted__", an 8-byte random salt, then the ciphertext, all Base64-encoded. The key and IV are
 * rebuilt from the secret and that salt through chained MD5 digests, so a reader needs only the
 * secret plus the header salt to decrypt. The companion concat joins the byte arrays at each step.
 */
package com.valsaro.commonssdk.utils

import android.util.Base64
import androidx.annotation.Keep
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESEncryption {

    @Keep
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(secretKey: String, input: String): String {
        val magic = "Salted__".toByteArray()
        val secret = secretKey.toByteArray()
        // A fresh salt on each call makes two encryptions of the same input with the same secret
        // differ.
        val salt = SecureRandom().generateSeed(8)
        val clearBytes = input.toByteArray()
        val sal = concat(secret, salt)
        var key = byteArrayOf()
        var iv = byteArrayOf()
        var md5 = ByteArray(0)
        val md = MessageDigest.getInstance("MD5")
        var i = 0
        // Derive 32 bytes of key and 16 bytes of IV by chained MD5 over the secret and salt
        while (i < 3 && key.size + iv.size < 48) {
            // Each round hashes the previous digest (empty on the first round) followed by secret
            // and salt; three 16-byte digests give exactly 48 bytes, so both loop conditions end
            // together.
            val data3 = concat(md5, sal)
            md5 = md.digest(data3)
            key = concat(key, md5)
            i++
        }
        iv = Arrays.copyOfRange(key, 32, 48)
        key = Arrays.copyOfRange(key, 0, 32)
        val keyS = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val ivParams = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, keyS, ivParams)
        val encrypted = cipher.doFinal(clearBytes)
        val thN = concat(magic, salt)
        val th = concat(thN, encrypted)
        // Base64.DEFAULT inserts line breaks, so the returned string may contain newlines.
        val x = Base64.encodeToString(th, Base64.DEFAULT)
        return x
    }

    companion object {
        @JvmStatic
        fun concat(a: ByteArray, b: ByteArray): ByteArray {
            val bytes = ByteArray(a.size + b.size)
            System.arraycopy(a, 0, bytes, 0, a.size)
            System.arraycopy(b, 0, bytes, a.size, b.size)
            return bytes
        }
    }

}
