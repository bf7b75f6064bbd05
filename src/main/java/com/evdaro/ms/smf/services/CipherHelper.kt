/*
 * Encrypts a string with Triple DES and returns the ciphertext as lowercase hex. encrypt3 pads the
 * text, gets an encrypting cipher from getCipher and hands the bytes to toHex. Any exception is
 * logged and turned into an empty string.
 */
package com.evdaro.ms.smf.services

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import timber.log.Timber

object CipherHelper {

    fun encrypt3(plainText: String): String {

        val plainTextBuilder = StringBuilder(plainText)
        // The cipher uses NoPadding, so input must fill whole 8-byte blocks; the count is over
        // UTF-8 bytes, so "abc" (3 bytes) gets five spaces to reach 8.
        while (plainTextBuilder.toString().toByteArray().size % 8 != 0) {
            plainTextBuilder.append(" ")
        }

        try {
            val cipher = getCipher("encrypt")
            val encrypted = cipher.doFinal(plainTextBuilder.toString().toByteArray())
            return toHex(encrypted)
        } catch (e: Exception) {
            Timber.e(e,"encrypt(): Encryption failed")
            return ""
        }
    }

    fun getCipher(mode: String): Cipher {
        // Placeholder: supply the 24-byte DESede key
        val secretBytes = byteArrayOf(
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00,
            0x00, 0x00, 0x00
        )
        val keySpec = DESedeKeySpec(secretBytes)
        val keyFactory = SecretKeyFactory.getInstance("DESede")
        val key = keyFactory.generateSecret(keySpec)
        val decryptcipher = Cipher.getInstance("DESede/ECB/NoPadding")
        // Only a case-insensitive "decrypt" gives a decrypting cipher; "encrypt" and every other
        // value fall through to encrypt mode.
        if ("decrypt".equals(mode,true)) {
            decryptcipher.init(Cipher.DECRYPT_MODE, key)
        } else {
            decryptcipher.init(Cipher.ENCRYPT_MODE, key)
        }
        return decryptcipher
    }

    fun toHex(bignum: ByteArray): String {
        val result = StringBuilder()
        for (byte in bignum) {
            // Masking with 0xff turns a negative byte such as -1 into 255, and adding 0x100 forces
            // three hex digits so substring(1) keeps a zero-padded pair: 0x0a becomes "10a", then
            // "0a".
            result.append(Integer.toString((byte.toInt() and 0xff) + 0x100, 16).substring(1))
        }
        return result.toString()
    }
}
