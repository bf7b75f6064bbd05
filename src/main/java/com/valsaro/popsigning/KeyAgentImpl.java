/*
 * Implements the key agent by checking inputs and then handing storage work to a KeyPairHelper.
 * One shared agent comes from getInstance. The default key pair is loaded or created under a lock
 * on the agent. Alias key pairs are Diffie-Hellman pairs built from a hex secret and saved in that
 * alias's secure storage under "PUBK" and "PRK". The encode methods fetch a pair through the
 * static AsdkContextProvider.context and cast its public key to DHPublicKey. The decode method
 * parses one of three encodings against the shared CryptoUtils prime and generator. Failures are
 * raised through ExceptionFactory.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Keep;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;

import errors.ExceptionFactory;

public class KeyAgentImpl implements KeyAgent {

    /**
     * Every storage-related operation goes through this helper, so replacing the field changes
     * where all keys are read, generated and cleared.
     */
    public KeyPairHelper keyPairHelper = new KeyPairHelper();
    /**
     * Filled lazily by getInstance, which locks on the class object, so the first call in the
     * process decides which agent every later caller shares.
     */
    public static KeyAgentImpl instance = null;

    /**
     * Get the instance of the KeyAgentImpl. Uses thread safe singleton
     */
    @Keep
    public static synchronized KeyAgentImpl getInstance() {
        // Only the first call constructs the agent; later calls return that same object.
        if (instance == null) {
            instance = new KeyAgentImpl();
        }

        return instance;
    }

    @Override
    public KeyPair getKeyPair(Context context, String alias) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        if (alias == null || alias.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
        return keyPairHelper.getKeyPair(context, alias);
    }

    @Override
    public KeyPair getKeyPair(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        // Locking on this agent makes concurrent callers run the load-or-create step one at a
        // time.
        synchronized (this) {
            return keyPairHelper.loadOrCreateKeyPair(context);
        }
    }

    @Override
    public KeyPair generateKeyPair(Context context, String alias, String secretWithHexForPublicKey) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        // A null or empty alias or secret is rejected before any storage is touched.
        if (alias == null || alias.isEmpty() || secretWithHexForPublicKey == null || secretWithHexForPublicKey.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }
        if (alias.isEmpty() || secretWithHexForPublicKey.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }
        // The alias store is looked up first, so a missing store fails with MISSING_INPUT before
        // any key generation work is done.
        SecureStorage secureStorage = keyPairHelper.getAliasStore(context, alias);
        if (secureStorage == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "SecureStorage is needed");
        }
        if (alias.isEmpty() || secretWithHexForPublicKey.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Alias and shared secret are needed");
        }
        try {
            // The hex secret is passed straight to CryptoUtils.generateDHKeyPair. The encoded
            // public and private keys are then saved under "PUBK" and "PRK" for this alias, and
            // the same pair is returned.
            KeyPair keyPair = CryptoUtils.generateDHKeyPair(secretWithHexForPublicKey);
            AsdkLog.v(alias + " PUBK:" + CryptoUtils.publicKeyToString(keyPair.getPublic()));
            AsdkLog.v("saving custom keys to secure storage...");
            secureStorage.saveDataForAlias("PUBK", keyPair.getPublic().getEncoded(), alias);
            secureStorage.saveDataForAlias("PRK", keyPair.getPrivate().getEncoded(), alias);
            return keyPair;
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, "Bad generation of DiffieHellman keypair");
        }
    }

    @Override
    public KeyPair generateKeyPair(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
        }
        // Generates a new pair and saves it into the encrypted shared preferences. Unlike
        // getKeyPair(Context), this call takes no lock.
        return this.keyPairHelper.generateAndSaveKeyPair(this.keyPairHelper.getEncryptedSharedPreference(context));
    }

    @Override
    public String encodeDHPublicKey(String alias, String keyEncoding) throws ASDKException {
        if (alias == null || alias.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Alias is needed");
        }
        if (keyEncoding == null || keyEncoding.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }

        // The context comes from the static AsdkContextProvider.context, not from a parameter. If
        // that field is null, getKeyPair throws MISSING_APPLICATION_CONTEXT.
        KeyPair keyPair = getKeyPair(AsdkContextProvider.context, alias);
        if (keyPair == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "key not found");
        }

        try {
            // A public key that is not a DHPublicKey fails the cast, and that failure is reported
            // as UN_SUPPORTED_OPERATION.
            return keyPairHelper.encodePublicKey((DHPublicKey) keyPair.getPublic(), keyEncoding);
        } catch (ClassCastException e) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");
        }
    }

    @Override
    public String encodeDHPublicKey(String keyEncoding) throws ASDKException {
        if (keyEncoding == null || keyEncoding.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }

        // Uses the default key pair through the locked load-or-create path, so calling this may
        // create a key pair if none is stored.
        KeyPair keyPair = getKeyPair(AsdkContextProvider.context);
        if (keyPair == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "key not found");
        }

        try {
            return keyPairHelper.encodePublicKey((DHPublicKey) keyPair.getPublic(), keyEncoding);
        } catch (ClassCastException e) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.UN_SUPPORTED_OPERATION, "Public Key is not of type Diffie-Hellman");
        }
    }

    @Override
    public DHPublicKey decodeDHPublicKey(String encodedKey, String keyEncoding) throws ASDKException {
        if (encodedKey == null || encodedKey.isEmpty()) {
            AsdkLog.e("KeyAgent decodeDHPublicKey KeyString is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        }

        if (keyEncoding == null || keyEncoding.isEmpty()) {
            AsdkLog.e("KeyAgent decodeDHPublicKey keyEncoding is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }

        if (encodedKey.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Encoded key is needed");
        }
        if (keyEncoding.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Key encoding is needed");
        }
        DHPublicKey publicKey;
        try {
            // Encoding names are matched case-sensitively. In this branch the Base64 text is
            // decoded without line wrapping, and the bytes are turned into hex and read as a
            // positive integer. For example, bytes 0x01 0x02 give hex "0102", which is 258.
            if ("NODE_JS_COMPATIBLE".equals(keyEncoding)) {
                KeyFactory keyFactory = KeyFactory.getInstance("DH");
                String hexKey = CryptoUtils.toHex(Base64.decode(encodedKey, Base64.NO_WRAP));
                BigInteger publicValue = new BigInteger(hexKey, 16);
                publicKey = (DHPublicKey) keyFactory.generatePublic(new DHPublicKeySpec(publicValue, CryptoUtils.dhPrime, CryptoUtils.dhGenerator));
            } else if ("HEX".equals(keyEncoding)) {
                KeyFactory keyFactory = KeyFactory.getInstance("DH");
                BigInteger publicValue = new BigInteger(encodedKey, 16);
                publicKey = (DHPublicKey) keyFactory.generatePublic(new DHPublicKeySpec(publicValue, CryptoUtils.dhPrime, CryptoUtils.dhGenerator));
            } else {
                // Any other name, including lower-case "base64", throws an unchecked
                // UnsupportedOperationException, which is not wrapped by the catches below.
                if (!"BASE64".equals(keyEncoding)) {
                    throw new UnsupportedOperationException("Invalid Key Encoding:" + keyEncoding
                            + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
                }
                publicKey = CryptoUtils.decodeBase64DHPublicKey(encodedKey);
            }
        } catch (NoSuchAlgorithmException e) {
            AsdkLog.e("decodeDHPublicKey exception : %s", e.getMessage());
            throw ExceptionFactory.getInstance().createException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
        } catch (InvalidKeySpecException e) {
            AsdkLog.e("decodeDHPublicKey exception : %s", e.getMessage());
            throw ExceptionFactory.getInstance().createException(ExceptionCode.INVALID_ARGUMENTS, e.getMessage());
        }
        AsdkLog.d("KeyAgent decodeDHPublicKey %s", publicKey.toString());
        return publicKey;
    }

    @Override
    public int keyBitSizeByAlgo(String algorithm) throws ASDKException {
        if (algorithm == null || algorithm.isEmpty()) {
            AsdkLog.e("KeyAgent keyBitSizeByAlgo: algorithm is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
        }
        if (algorithm.isEmpty()) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Algorithm is needed");
        }
        int bitSize;
        // Names are compared ignoring case, so "AES-192-CBC" gives 192. Any name outside the three
        // CBC variants, such as "aes-256-gcm", is rejected with UN_SUPPORTED_OPERATION.
        if ("aes-256-cbc".equalsIgnoreCase(algorithm)) {
            bitSize = 256;
        } else if ("aes-192-cbc".equalsIgnoreCase(algorithm)) {
            bitSize = 192;
        } else {
            if (!"aes-128-cbc".equalsIgnoreCase(algorithm)) {
                throw ExceptionFactory.getInstance().createException(ExceptionCode.UN_SUPPORTED_OPERATION, "Algorithm " + algorithm + " not supported");
            }
            bitSize = 128;
        }
        return bitSize;
    }


    @Override
    public void clearAllKeyPair(Context context) throws ASDKException {
        // No context check is done here; the context, even if null, is passed straight to the
        // helper.
        keyPairHelper.clearStoredKeys(context);
    }

    @Override
    public void clearDHKeyPairFromSharedPrefs(Context context) throws ASDKException {
        // The try also covers the null-context check. The catch rethrows whatever was thrown
        // unchanged, so callers see the original ASDK exception type.
        try {
            if (context == null) {
                throw ExceptionFactory.getInstance().createSdkException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is needed");
            }
            ASDKEncryptedSharedPreferences encryptedSharedPreference = keyPairHelper.getEncryptedSharedPreference(context);
            // These entry names are the DH keys in the encrypted preferences. They are separate
            // from the "PUBK" and "PRK" entries that alias storage uses.
            String[] dhKeys = {"DH_PUBK", "DH_PRK"};
            // Removes the DH key entries from the encrypted preferences, blocking until done
            encryptedSharedPreference.remove(dhKeys);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime because of erasure, so the original throwable escapes
        // as itself. The caller writes "throw" before the call so the compiler treats that path as
        // ending.
        throw (T) thrown;
    }
}
