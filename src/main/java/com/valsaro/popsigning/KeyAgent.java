package com.valsaro.popsigning;

import android.content.Context;

import androidx.annotation.Keep;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

/**
 * Common interface for a key agent.
 * Methods for generating and retrieving DH key pairs
 * (check impl)
 */
@Keep
public interface KeyAgent {

    /**
     * Get a {@link java.security.KeyPair} from the KeyAgent
     *
     * @throws ASDKException
     */
    KeyPair getKeyPair(Context context, String alias) throws ASDKException;

    /**
     * Get a {@link java.security.KeyPair} from the KeyAgent
     *
     * @throws ASDKException
     */
    KeyPair getKeyPair(Context context) throws ASDKException;

    /**
     * Generate a {@link java.security.KeyPair} and store its encoded private and public keys in
     * alias's secure storage
     *
     * @throws ASDKException
     */
    KeyPair generateKeyPair(Context context, String alias, String secretWithHexForPublicKey) throws ASDKException;

    /**
     * Generate a {@link java.security.KeyPair} and store its encoded private and public keys in
     * secure storage
     *
     * @throws ASDKException
     */
    KeyPair generateKeyPair(Context context) throws ASDKException;

    /**
     * Encode a {@link DHPublicKey}
     *
     * @param keyEncoding enum representation of the intended key encoding needed.
     * @return encoded public key string
     * @throws ASDKException
     */
    String encodeDHPublicKey(String alias, String keyEncoding) throws ASDKException;

    /**
     * Encode a {@link DHPublicKey}
     *
     * @param keyEncoding enum representation of the intended key encoding needed.
     * @return encoded public key string
     * @throws ASDKException
     */
    String encodeDHPublicKey(String keyEncoding) throws ASDKException;



    /**
     * Decode a {@link DHPublicKey}
     *
     * @param keyEncoding enum representation of the intended key encoding needed.
     * @return DHPublicKey object
     * @throws ASDKException
     */
    DHPublicKey decodeDHPublicKey(String encodedKey, String keyEncoding) throws ASDKException;

    /**
     * Clear the DH key pair from the Encrypted SharedPreferences
     *
     * @throws ASDKException
     */
    void clearDHKeyPairFromSharedPrefs(Context context) throws ASDKException;

    /**
     * Clear all key pairs
     *
     * @throws ASDKException
     */
    public void clearAllKeyPair(Context context) throws ASDKException;

    /**
     * Get the needed symmetric key bit length to be used with this algorithm
     *
     * @param algorithm an algorithm string
     * @return int (possible values 128, 192, or 256)
     * @throws ASDKException
     */
    public int keyBitSizeByAlgo(String algorithm) throws ASDKException;
}
