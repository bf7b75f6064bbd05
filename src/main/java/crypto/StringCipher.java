/*
 * Encrypts and decrypts strings with AES under a key derived once in the constructor, carrying
 * ciphertext as unwrapped Base64 text. cipher is the shared primitive for both directions and
 * returns an empty array on any failure. decryptIfEncoded is the lenient entry point: it attempts
 * decryption only when the input has Base64 shape and otherwise returns the input unchanged.
 */
package crypto;

import android.text.TextUtils;
import android.util.Base64;


import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {

    /**
     * Sixteen hex characters, so its UTF-8 bytes form a 128-bit AES key.
     */
    public final String key;

    public StringCipher() {
        // The AES key is a slice of the hex SHA-512 hash of a fixed seed.
        key = sha512Hex("KEY_SEED_PLACEHOLDER").substring(32, 48);
    }

    /**
     * Call this method to decrypt string with Base64 transformation. Instead of calling this method directly
     * use decryptIfEncoded
     */
    @Deprecated
    public String decryptBase64(String encryptedString) throws UnsupportedEncodingException {
        // Malformed Base64 makes decode throw IllegalArgumentException, while a failed decryption
        // gives empty bytes and so an empty string.
        byte[] decrypted = cipher(Base64.decode(encryptedString, Base64.NO_WRAP), Cipher.DECRYPT_MODE);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Encrypt with Base64
     */
    @Deprecated
    public String encryptToBase64(String stringToEncrypt) {
        // Null and empty input are returned unchanged, without encryption.
        if (TextUtils.isEmpty(stringToEncrypt)) return stringToEncrypt;

        byte[] toEncrypt;
        try {
            toEncrypt = stringToEncrypt.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            toEncrypt = new byte[0];
        }
        byte[] encrypted = cipher(toEncrypt, Cipher.ENCRYPT_MODE);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public final byte[] cipher(byte[] bytesToEncrypt, int mode) {
        try {
            byte[] raw = key.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // Both directions build the cipher from this same transformation string and key, so
            // ciphertext from encryptToBase64 decrypts here.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(mode, skeySpec);

            return cipher.doFinal(bytesToEncrypt);
        } catch (Exception e) {
            // Any failure (bad key, bad padding, wrong ciphertext length) is swallowed, so callers
            // see an empty array instead of an exception.
            return new byte[0];
        }
    }

    /**
     * Decrypts the string if it looks like Base64; otherwise returns it unchanged.
     */
    public String decryptIfEncoded(String source) {
        if (TextUtils.isEmpty(source)) return source;

        // Matches only whole groups of four Base64 characters with optional = padding: "QUJD"
        // matches but "ABC" does not. An ordinary word like "test" also matches, so decryption is
        // tried and the fallback below handles it.
        if (!TextUtils.isEmpty(source) && source.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$")) {

            try {
                String decryptedBase64 = decryptBase64(source);
                // An empty result means decryption failed, so the original text is returned
                // instead.
                if (!TextUtils.isEmpty(decryptedBase64)) {
                    return decryptedBase64;
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException ignored) {
                //this is not base-64 type
            }
        }

        return source;
    }

    private static String sha512Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            // Padding to 128 hex digits keeps leading zero bytes of the 64-byte digest, so the
            // substring offsets always select the same digits.
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
