/*
 * Manages a Diffie-Hellman key pair kept in one of two places: in encrypted shared preferences
 * under DH_PUBK and DH_PRK, or in a SecureStorage under PUBK and PRK names, possibly prefixed by
 * an alias. loadOrCreateKeyPair is the preferences path. It reads the preferences pair if both
 * halves exist. Otherwise it moves a pair found by loadStoredKeyPair into preferences and clears
 * the storage copies, and if there is none it generates and saves a new pair. getKeyPair works on
 * the alias SecureStorage instead, reading an existing alias pair or generating and saving one.
 * The two store fields are created lazily, shared across calls and handed out by synchronized
 * getters; encodePublicKey renders the public value Y as hex or Base64.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.interfaces.DHPublicKey;

import errors.ExceptionFactory;

public class KeyPairHelper extends ASDKKeyPairHelper {

    /**
     * Built on the first getDefaultStore call with the "sdk_dhkeypair" name and reused afterwards
     * by loadStoredKeyPair, clearStoredKeys and getKeyPair.
     */
    public SecureStorage defaultStore = null;
    /**
     * Built on the first getAliasStore call using the alias passed at that time; later calls get
     * this same instance whatever alias they pass.
     */
    public SecureStorage aliasStore = null;

    /**
     * @param context application context to get common context
     * @return the default key pair storage
     */
    public final synchronized SecureStorage getDefaultStore(Context context) throws ASDKException {
        // A null context is rejected with MISSING_APPLICATION_CONTEXT before any store is created
        // or reused.
        if (context == null) {
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Context is needed");
        }
        if (defaultStore == null) {
            defaultStore = new SecureStorage("sdk_dhkeypair", context);
        } else {
            // A cached store whose context field is null gets the caller's context; a context
            // already set is kept, not replaced.
            if (defaultStore.context == null) {
                defaultStore.context = context;
            }
        }

        return defaultStore;
    }

    /**
     * @param context application context to get common context
     * @param alias   user definded alias
     * @return the key pair storage for the alias
     */
    public final synchronized SecureStorage getAliasStore(Context context, String alias) throws ASDKException {
        // Only an empty alias maps to MISSING_INPUT; a null alias throws NullPointerException from
        // isEmpty(), and context is not checked in this method.
        if (alias.isEmpty()) {
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                    "Alias is needed");
        }
        if (aliasStore == null) {
            aliasStore = new SecureStorage("sdk_dhkeypair", context, alias);
        } else {
            if (aliasStore.context == null) {
                aliasStore.context = context;
            }
        }

        return aliasStore;
    }

    /**
     * @param dhPublicKey the DH public key
     * @return string key
     */
    public final String getHexPublicKey(DHPublicKey dhPublicKey) {
        // encode as hex, adding 0 if needed
        String hexPublicKey = dhPublicKey.getY().toString(16);
        // BigInteger.toString(16) drops leading zeros, so a Y whose top byte is below 0x10 gives
        // an odd digit count; one "0" restores whole bytes, e.g. Y = 0x0ABC gives "abc", padded to
        // "0abc".
        if (hexPublicKey.length() % 2 != 0) {
            AsdkLog.d("got public key with the first byte < 16");
            hexPublicKey = "0" + hexPublicKey;
        }
        return hexPublicKey;
    }

    /**
     * Writes the encoded public and private keys under DH_PUBK and DH_PRK, the names
     * loadOrCreateKeyPair reads back; only the two generation exceptions are wrapped, anything
     * thrown by putBytes propagates unchanged.
     */
    public final KeyPair generateAndSaveKeyPair(ASDKEncryptedSharedPreferences preferences) throws ASDKException {
        KeyPair keyPair;
        try {
            keyPair = CryptoUtils.generateDefaultKeyPair();
            AsdkLog.v("PubK:" + CryptoUtils.toPublicKeyPem(keyPair.getPublic()));
            // save the keypair:
            AsdkLog.v("saving default keys to EncryptedSharedPreference...");
            preferences.putBytes("DH_PUBK", keyPair.getPublic().getEncoded());
            preferences.putBytes("DH_PRK", keyPair.getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new SDKSystemException(e, "Bad generation of DiffieHellman keypair");
        }
        return keyPair;
    }

    /**
     * @param context application context to get common context
     * @return keypair, or null if none is stored
     */
    public final KeyPair loadStoredKeyPair(Context context) throws ASDKException {
        // Stays null when neither layout holds both halves, so a storage with only one half of a
        // pair is reported as having none.
        KeyPair keyPair = null;

        // try the default alias keys first, then the plain keys:
        SecureStorage secureStorage = getDefaultStore(context);
        // The alias-prefixed names (getDefaultAlias() + "PUBK"/"PRK") are checked before the plain
        // names, so when both layouts are present the prefixed pair is returned.
        if (secureStorage.containsKey(secureStorage.getDefaultAlias() + "PUBK") && secureStorage.containsKey(secureStorage.getDefaultAlias() + "PRK")) {
            if (secureStorage.context == null) {
                secureStorage.context = context;
            }
            return readAliasKeyPair(secureStorage, secureStorage.getDefaultAlias());
        }
        if (secureStorage.containsKey("PUBK") && secureStorage.containsKey("PRK")) {
            if (secureStorage.context == null) {
                secureStorage.context = context;
            }
            return readKeyPair(secureStorage);

        }
        return keyPair;
    }

    /**
     * @param secureStorage Underlying storage to restore
     * @return restored keypair
     */
    public final KeyPair readKeyPair(SecureStorage secureStorage) throws ASDKException {
        // keypair exists, so just load it:
        AsdkLog.v("reading existing keys from secure storage...");
        // The private key is parsed before the public one; a decode failure in either is wrapped
        // as SDKSystemException "Bad key decoded".
        byte[] readPrK = secureStorage.readData("PRK");
        byte[] readPubK = secureStorage.readData("PUBK");
        PrivateKey prK = null;
        PublicKey pubK = null;
        try {
            prK = CryptoUtils.parsePrivateKey(readPrK);
            pubK = CryptoUtils.parsePublicKey(readPubK);
            AsdkLog.v("PUBK:" + CryptoUtils.toPublicKeyPem(pubK));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new SDKSystemException(e, "Bad key decoded");
        }
        // KeyPair takes the public key first, the reverse of the order the halves were read.
        return new KeyPair(pubK, prK);
    }

    /**
     * @param secureStorage Underlying storage to restore
     * @return restored keypair
     */
    public final KeyPair readAliasKeyPair(SecureStorage secureStorage, String alias) throws ASDKException {
        // Reads go through readDataForAlias with the bare names "PRK"/"PUBK" plus the alias,
        // matching how getKeyPair writes with saveDataForAlias.
        if (alias.isEmpty()) {
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                    "Alias is needed");
        }
        // keypair exists, so just load it:
        AsdkLog.v("reading existing custom keys from secure storage...");
        byte[] readPrK = secureStorage.readDataForAlias("PRK", alias);
        byte[] readPubK = secureStorage.readDataForAlias("PUBK", alias);
        PrivateKey prK = null;
        PublicKey pubK = null;
        try {
            prK = CryptoUtils.parsePrivateKey(readPrK);
            pubK = CryptoUtils.parsePublicKey(readPubK);
            AsdkLog.v(alias + " PubK:\n" + CryptoUtils.toPublicKeyPem(pubK));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new SDKSystemException(e, "Bad key decoded");
        }
        return new KeyPair(pubK, prK);
    }

    /**
     * Reads the user's keypair from the secure storage or generates a new one if necessary and saves to the SS.
     * Returns the Keypair
     *
     * @param context is used to get the secure storage
     * @param alias   is key alias
     * @return Generated Keypair
     */
    @Keep
    public KeyPair getKeyPair(Context context, String alias) throws ASDKException {


        // Both checks run before any storage access, so a null or empty alias never creates the
        // alias store.
        if (context == null) {
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Context is needed");
        }
        if (alias == null || alias.isEmpty()) {
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                    "Alias is needed");
        }

        KeyPair keyPair;

        // check for keypair in secure storage per alias:
        if (alias.isEmpty()) {

            keyPair = loadStoredKeyPair(context);

            SecureStorage secureStorage = getDefaultStore(context);
            if (keyPair == null) {
                if (secureStorage.context == null) {
                    secureStorage.context = context;
                }
                try {
                    keyPair = CryptoUtils.generateDefaultKeyPair();
                    AsdkLog.v("PubK:" + CryptoUtils.toPublicKeyPem(keyPair.getPublic()));

                    // save the keypair:
                    AsdkLog.v("saving default keys to secure storage...");
                    secureStorage.saveData("PUBK", keyPair.getPublic().getEncoded());
                    secureStorage.saveData("PRK", keyPair.getPrivate().getEncoded());
                } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                    throw new SDKSystemException(e, "Bad generation of DiffieHellman keypair");
                }
                keyPair = readKeyPair(secureStorage);
            }
        } else {

            // Existence is tested under alias + "PUBK"/"PRK", while reads and writes use the
            // ...ForAlias calls with the bare names and the alias.
            SecureStorage secureStorage = getAliasStore(context, alias);
            // Both halves must be present to reuse the pair; if only one exists, a new pair is
            // generated and written over it.
            if (secureStorage.containsKey(alias + "PUBK") && secureStorage.containsKey(alias + "PRK")) {
                return readAliasKeyPair(secureStorage, alias);
            } else {
                if (alias.isEmpty()) {
                    throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                            "Alias is needed");
                }

                KeyPair customKeyPair = null;

                try {
                    // Each call that reaches this point creates a new pair, so keys signed earlier
                    // with a missing pair cannot be recovered.
                    customKeyPair = CryptoUtils.generateDefaultKeyPair();
                    AsdkLog.v(alias + " PUBK:" + CryptoUtils.toPublicKeyPem(customKeyPair.getPublic()));

                    // save the keypair:
                    AsdkLog.v("saving custom keys to secure storage...");
                    secureStorage.saveDataForAlias("PUBK", customKeyPair.getPublic().getEncoded(), alias);
                    secureStorage.saveDataForAlias("PRK", customKeyPair.getPrivate().getEncoded(), alias);
                } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                    throw new SDKSystemException(e, "Bad generation of DiffieHellman keypair");
                }

                // The freshly generated pair is returned directly rather than read back from
                // storage.
                return customKeyPair;
            }
        }

        return keyPair;
    }

    /**
     * Clear The DH keys
     *
     * @param context is used to get the secure storage
     */
    public void clearStoredKeys(Context context) throws ASDKException {

        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Context is needed");
        }

        SecureStorage secureStorage = getDefaultStore(context);
        // Both the alias-prefixed and the plain entries are deleted, covering both layouts
        // loadStoredKeyPair reads; the alias store and the DH_ preference entries are untouched.
        secureStorage.deleteData(secureStorage.getDefaultAlias() + "PRK");
        secureStorage.deleteData(secureStorage.getDefaultAlias() + "PUBK");
        secureStorage.deleteData("PRK");
        secureStorage.deleteData("PUBK");
    }


    public String encodePublicKey(DHPublicKey dhPublicKey, String keyEncoding)
            throws ASDKException {
        if (dhPublicKey == null)
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                    "Public key is missing");
        if (TextUtils.isEmpty(keyEncoding))
            throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_INPUT,
                    "Key encoding is missing");

        // Encoding names are matched case-sensitively against three exact strings.
        if ("NODE_JS_COMPATIBLE".equals(keyEncoding)) {
            // convert the hex string to raw bytes
            String hexPublicKey = getHexPublicKey(dhPublicKey);
            // The hex string always has even length after getHexPublicKey, so the loop reads whole
            // digit pairs; e.g. "0abc" becomes bytes 0x0A 0xBC, which encode to "Crw=".
            int length = hexPublicKey.length();
            byte[] publicKeyBytes = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                publicKeyBytes[i / 2] = (byte) ((Character.digit(hexPublicKey.charAt(i), 16) << 4)
                        + Character.digit(hexPublicKey.charAt(i + 1), 16));
            }
            return Base64.encodeToString(
                    publicKeyBytes,
                    Base64.NO_WRAP);
        } else if ("HEX".equals(keyEncoding)) {
            return getHexPublicKey(dhPublicKey);
        } else if ("BASE64".equals(keyEncoding)) {
            // toByteArray is two's complement, so when the top bit of Y is set it adds a leading
            // 0x00 byte: Y = 0x80 gives {0x00, 0x80} here but {0x80} under NODE_JS_COMPATIBLE.
            return Base64.encodeToString(
                    dhPublicKey.getY().toByteArray(),
                    Base64.NO_WRAP);
        }

        // Any other value, including a lowercase spelling, ends here with UN_SUPPORTED_OPERATION.
        throw ExceptionFactory.getInstance().newException(ExceptionCode.UN_SUPPORTED_OPERATION,
                "Invalid Key Encoding:" + keyEncoding + ", should be NODE_JS_COMPATIBLE|HEX|BASE64");
    }

    public KeyPair loadOrCreateKeyPair(Context context) throws ASDKException {
        ASDKEncryptedSharedPreferences preferences = getEncryptedSharedPreference(context);
        KeyPair keyPair = null;
        byte[] readPrK = preferences.getBytes("DH_PRK");
        byte[] readPubK = preferences.getBytes("DH_PUBK");

        // Both halves must be present in preferences; if only one is, the code falls through to
        // migration or regeneration and overwrites both.
        if (readPrK != null && readPubK != null) {
            // keypair exists, so just load it:
            PrivateKey prK;
            PublicKey pubK;
            try {
                prK = CryptoUtils.parsePrivateKey(readPrK);
                pubK = CryptoUtils.parsePublicKey(readPubK);
                AsdkLog.v("DH_PUBK:" + CryptoUtils.toPublicKeyPem(pubK));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                throw new SDKSystemException(e, "Bad key decoded");
            }
            keyPair = new KeyPair(pubK, prK);
        } else {
            // check for previous keypair, load, and update preferences
            try {
                // A pair found in the older SecureStorage layout is copied into preferences and
                // then removed from storage, so the next call takes the preferences branch.
                keyPair = loadStoredKeyPair(context);
                if (keyPair != null) {
                    preferences.putBytes("DH_PUBK", keyPair.getPublic().getEncoded());
                    preferences.putBytes("DH_PRK", keyPair.getPrivate().getEncoded());
                    // clear old one from secure storage:
                    clearStoredKeys(context);
                }
            } catch (Exception e) {
                // can't load previous, so lets delete
                try {
                    clearStoredKeys(context);
                } catch (ASDKException exception) {
                    exception.printStackTrace();
                }
                keyPair = null;
            }
            // Reached both when no stored pair existed and when migration failed, so a usable pair
            // is always returned or an exception thrown.
            if (keyPair == null) {
                keyPair = generateAndSaveKeyPair(preferences);
            }
        }
        return keyPair;
    }
}
