package com.valsaro.popsigning;

import android.util.Base64;

import androidx.annotation.Keep;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Hashing helpers used when signing requests
 */

public class ShieldSignature {

    /**
     * Enum of the supported hashing algorithms
     */
    @Keep
    public enum HashAlgorithm {
        /**
         * The second value is the digest length in bits. getHash uses it to fix the hex width.
         */
        SHA1("SHA-1", 160), SHA256("SHA-256", 256), SHA384("SHA-384", 384), SHA512("SHA-512", 512);

        private final String algorithmName;
        private final int digestSize;

        HashAlgorithm(String algorithmName, int digestSize) {
            this.algorithmName = algorithmName;
            this.digestSize = digestSize;
        }

        public int getDigestSize() {
            return digestSize;
        }

        public String getName() {
            return algorithmName;
        }

    }

    /**
     * Get a hash of the requested type as Hex string
     *
     * @param algorithm Algorithm needed for hash
     * @param input     String input of what to hash
     * @return hash as hex string
     */
    @Keep
    public static String getHash(HashAlgorithm algorithm, String input) throws Exception {

        String hashtext = null;
        String inputText = input;

        // Null input is hashed as the empty string rather than rejected.
        if (inputText == null) inputText = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm.getName());
            byte[] messageDigestBytes = messageDigest.digest(inputText.getBytes("UTF-8"));
            // Signum 1 makes the digest read as unsigned, so a leading 0x80 byte does not give a
            // negative number.
            BigInteger bigInt = new BigInteger(1, messageDigestBytes);

            // There are four bits per hex digit. For example, SHA-256 gives 256 / 4 = 64 digits,
            // and the %064x format keeps the leading zeros that BigInteger would drop.
            int keyLength = (algorithm.getDigestSize() / 4);
            String format = "%0" + keyLength + "x";

            hashtext = String.format(format, bigInt);

        } catch (Exception e) {
            throw new Exception(e);
        }

        return hashtext;
    }

    /**
     * Get a hash of the requested type as URL-safe Base64 encoded string, without the last two characters
     *
     * @param algorithm Algorithm needed for hash
     * @param input     String input of what to hash
     * @return hash as Base64 string
     */
    @Keep
    public static String getHashWithBase64(HashAlgorithm algorithm, String input) throws Exception {

        String hashtext = null;
        String inputText = input;

        if (inputText == null) inputText = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm.getName());
            byte[] messageDigestBytes = messageDigest.digest(inputText.getBytes("UTF-8"));


            // URL_SAFE without NO_WRAP ends the output with a newline.
            messageDigestBytes = android.util.Base64.encode(messageDigestBytes, android.util.Base64.URL_SAFE);
            // Dropping the last 2 bytes removes the newline plus one more character. For SHA-256,
            // 32 bytes encode to 44 characters ending in "=", plus the newline; cutting 2 leaves
            // 43 characters with no padding. The trim depends on this length pattern.
            hashtext = new String(Arrays.copyOf(messageDigestBytes, (messageDigestBytes.length - 2)), "UTF-8");

        } catch (Exception e) {
            throw new Exception(e);
        }

        return hashtext;
    }
}
