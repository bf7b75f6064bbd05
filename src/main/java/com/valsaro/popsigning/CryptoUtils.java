package com.valsaro.popsigning;

import android.media.MediaCodec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Key, encoding and JWT helpers of the signing SDK. The Diffie-Hellman keys use the 2048-bit MODP
 * group of RFC 3526 (group 14) with generator 2.
 */
public final class CryptoUtils {

    public static final BigInteger dhPrime = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);

    public static final BigInteger dhGenerator = BigInteger.valueOf(2);

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    public static KeyPair generateDefaultKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(new DHParameterSpec(dhPrime, dhGenerator));
        return generator.generateKeyPair();
    }

    /**
     * Builds the DH pair whose private value is the given hex secret.
     */
    public static KeyPair generateDHKeyPair(String secretHex) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        BigInteger secret = new BigInteger(secretHex, 16);
        KeyFactory keyFactory = KeyFactory.getInstance("DH");
        try {
            PublicKey publicKey = keyFactory.generatePublic(
                    new DHPublicKeySpec(dhGenerator.modPow(secret, dhPrime), dhPrime, dhGenerator));
            PrivateKey privateKey = keyFactory.generatePrivate(new DHPrivateKeySpec(secret, dhPrime, dhGenerator));
            return new KeyPair(publicKey, privateKey);
        } catch (InvalidKeySpecException e) {
            throw new InvalidAlgorithmParameterException(e);
        }
    }

    public static PublicKey parsePublicKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static PrivateKey parsePrivateKey(byte[] encoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance("DH").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    /**
     * The inverse of the BASE64 key encoding: Base64 of the two's-complement bytes of Y.
     */
    public static DHPublicKey decodeBase64DHPublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger y = new BigInteger(Base64.decode(encodedKey, Base64.NO_WRAP));
        return (DHPublicKey) KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(y, dhPrime, dhGenerator));
    }

    public static String toPublicKeyPem(PublicKey publicKey) {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
    }

    public static String publicKeyToString(PublicKey publicKey) {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }

    public static String base64UrlEncode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static byte[] truncateToBits(byte[] data, int bits) {
        return Arrays.copyOf(data, bits / 8);
    }

    /**
     * A compact JWT split into its three decoded parts; parse throws MediaCodec.CryptoException (what
     * its callers catch) for a token that does not have three base64url parts.
     */
    public static final class JWT {
        public final String token;
        public byte[] headerBytes;
        public byte[] payloadBytes;
        public byte[] signatureBytes;

        public JWT(String token) {
            this.token = token;
        }

        public void parse() {
            String[] parts = token.split("\\.", -1);
            if (parts.length != 3) {
                throw new MediaCodec.CryptoException(0, "A JWT has three parts, found " + parts.length);
            }
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            try {
                headerBytes = Base64.decode(parts[0], flags);
                payloadBytes = Base64.decode(parts[1], flags);
                signatureBytes = Base64.decode(parts[2], flags);
            } catch (IllegalArgumentException e) {
                throw new MediaCodec.CryptoException(0, "A JWT part is not base64url: " + e.getMessage());
            }
        }
    }
}
