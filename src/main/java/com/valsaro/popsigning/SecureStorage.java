/*
 * Keeps byte values in a private SharedPreferences file encrypted with AES/CBC under a 256-bit AES
 * key, and that AES key is itself stored wrapped by an RSA key pair held in the AndroidKeyStore. A
 * constructor makes sure the RSA pair for its alias exists, then loads or creates the wrapped AES
 * key and its iv. Each read or write then unwraps the key again and uses the iv that the
 * unwrapping step last loaded into the shared iv field. The constructors and the save, read,
 * delete and contains methods synchronize on SecureStorageLock.lock, and the constructors switch
 * the default locale to English around the keystore work and restore it on every exit. Keystore
 * and cipher failures are logged and rethrown as SDK exceptions, with one replace-and-retry path
 * for a key pair that cannot be used.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.exceptionhandlersdk.utils.RecordAnalytic;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import errors.ExceptionFactory;

/**
 * The idea of this class is to expose methods to retrieve and save from Shared
 * Preferences in an encrypted format.
 *
 * <p>The schema used is as follows:</p>
 * <p>- Use a AndroidKeyStore KeyPair for wrapping an encryption key.</p>
 * <p>- Save the encryption key in shared preferences (wrapped).</p>
 * <p>- All values are encrypted using this encryption key.</p>
 */
public class SecureStorage {
    /**
     * Counts the null-pointer retries in getKeyPair and is shared by every instance because it is
     * static. This class only increments it, so once any instance has used the retry, later
     * null-pointer failures there return null at once.
     */
    public static int keyRetryCount;

    /**
     * Name of the preferences file, opened with MODE_PRIVATE on every read and write; all wrapped
     * keys, ivs and encrypted values for every alias share this one file.
     */
    public String prefName;
    /**
     * Replaced by the stored iv whenever getDefaultSecretKey or getSecretKeyForAlias runs, and by
     * a new random iv in storeDefaultKey and storeKeyForAlias. The encrypt and decrypt methods use
     * whatever value is current, so they look up the key before they init the AES cipher.
     */
    public byte[] iv = "1234567812345678".getBytes(Charset.forName("ASCII")); //Set default iv
    public Context context;
    /**
     * One RSA/ECB/PKCS1Padding cipher per instance, used for both wrapping and unwrapping; every
     * use calls init first with the mode and key it needs.
     */
    public Cipher rsaCipher;
    /**
     * Saved by the constructors before they switch to English, and put back on success and in each
     * of their catch blocks.
     */
    public Locale originalLocale;

    // Default alias
    private static final String DEFAULT_KEY_ALIAS =
            "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_KEY_ALIAS";

    // Storage Key for encrypted encryption key
    private static final String ENCRYPTION_KEY =
            "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_ENCRYPTION_KEY";

    // Storage Key for iv bytes
    private static final String ENCRYPTION_IV =
            "com.valsaro.tmoid.sdk.impl.inbound.dat.utils.SecureStorage_ENCRYPTION_IV";

    // Allow KeyStore recovery retry.
    public boolean canRetryRecovery = true;

    /**
     * If the keystore has no default alias, the whole preferences file is cleared before a new
     * pair is made. Values and a wrapped key written under a lost pair could no longer be
     * unwrapped, so this starts the file empty and lets the null check below store a fresh key.
     */
    public SecureStorage(String prefName, Context context) throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            this.context = context;

            try {
                // Force an English locale while working with the keystore.
                originalLocale = Locale.getDefault();
                setLocale(Locale.ENGLISH);

                this.prefName = prefName;
                rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

                // The AES encryption key is wrapped with an RSA key pair from the AndroidKeyStore.
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                if (!ks.containsAlias(DEFAULT_KEY_ALIAS)) {
                    // commit writes synchronously, so the file is already empty when createKeyPair
                    // and storeDefaultKey run.
                    this.context.getSharedPreferences(this.prefName,
                    Context.MODE_PRIVATE).edit().clear().commit();
                    createKeyPair(this.context, DEFAULT_KEY_ALIAS);
                }

                try {
                    // getDefaultSecretKey returns null when the pair cannot be loaded, or when the
                    // wrapped key or iv entry is absent. For example, right after the clear above
                    // the key entry is missing, so a new AES key and iv are generated, wrapped and
                    // saved.
                    if (getDefaultSecretKey() == null) {
                        storeDefaultKey(); //need to store if not stored
                    }
                } catch (InvalidKeyException | SDKSystemException ex) {
                    // Regeneration happens only for an InvalidKeyException, whether thrown
                    // directly or as the cause that getDefaultSecretKey puts in its
                    // SDKSystemException after exhausting its retries; any other
                    // SDKSystemException is rethrown as is.
                    if (ex instanceof SDKSystemException
                            && !(ex.getCause() instanceof InvalidKeyException)) {
                        throw ex;
                    }
                    String message = "Error initializing encryption key. Retrying...";

                    AsdkLog.e(ex, message);

                    // The existing pair cannot init the cipher or unwrap the stored key, so it is
                    // replaced once and a new wrapped key is stored for the new pair. If this
                    // second attempt throws InvalidKeyException, it reaches the outer catch and
                    // becomes an SDKSystemException.
                    ks.deleteEntry(DEFAULT_KEY_ALIAS);
                    createKeyPair(this.context, DEFAULT_KEY_ALIAS);
                    AsdkLog.d("Removed old keyPair & Generate new KeyPair....");

                    // Replaces the wrapped key and iv entries with ones for the new pair. Values
                    // already in the file were encrypted under the discarded AES key and will fail
                    // to decrypt in readData.
                    storeDefaultKey();
                }
                // Loads the pair once more so that keystore errors surface from the constructor as
                // exceptions; a null result is not checked here.
                getDefaultKeyPair();
                setLocale(originalLocale);
            } catch (ASDKException e) {
                setLocale(originalLocale);
                // SDK exceptions, including those thrown from the retry path above, pass through
                // unchanged after the locale is restored.
                throw e;
            } catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException |
                    KeyStoreException | IOException | NullPointerException |
                    InvalidKeyException e) {
                // Catches checked keystore and cipher failures, including the NullPointerException
                // that storeDefaultKey throws when the pair still cannot be loaded, and rewraps
                // them as one SDKSystemException.
                setLocale(originalLocale);
                String message = "SecureStorage failed at initialization";
                AsdkLog.e(e, message);
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(e, message);
            }
        }
    }


    /**
     * Generates a fresh AES key, wraps it with the default public key, and writes the Base64
     * wrapped key and a new random 16-byte iv over the fixed entries. This also updates the iv
     * field, so later encryption in this instance uses the new iv right away.
     */
    public final void storeDefaultKey() throws ASDKException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, InvalidKeyException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {

            // Generate a wrapping encryption key
            Key key = generateAesKey();

            // Load the keypair and retry if necessary.
            KeyPair kp = getDefaultKeyPair();
            // getKeyPair throws when the alias is absent, so a null here comes only from its
            // give-up paths. The pair is recreated only if the alias has vanished in the meantime.
            if (kp == null) {
                AsdkLog.e("Keypair is null. Retrying...");

                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                if (!ks.containsAlias(DEFAULT_KEY_ALIAS) && !ks.isKeyEntry(DEFAULT_KEY_ALIAS)) {
                    createKeyPair(context, DEFAULT_KEY_ALIAS);
                }
                kp = getDefaultKeyPair();

                // A second null is reported as a NullPointerException, which the constructors
                // catch and turn into an SDKSystemException.
                if (kp == null) {
                    String message = "1. Retried getting keypair but not successful.";

                    NullPointerException npe = new NullPointerException(message);

                    throw npe;
                }
            }
            try {
                // Wraps with the public key, so only the private key held in the keystore can
                // later unwrap the AES key in getDefaultSecretKey.
                rsaCipher.init(Cipher.WRAP_MODE, kp.getPublic());
                String wrappedEncryptionKey =
                        Base64.encodeToString(rsaCipher.wrap(key), Base64.NO_WRAP);

                SharedPreferences sharedPrefs = context.getSharedPreferences(
                        this.prefName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                editor.putString(ENCRYPTION_KEY, wrappedEncryptionKey);

                // Create an IV.
                iv = CryptoUtils.randomBytes(16);

                // The iv is stored next to the wrapped key so getDefaultSecretKey can restore
                // exactly this value for later decryption.
                editor.putString(ENCRYPTION_IV, Base64.encodeToString(iv, Base64.NO_WRAP));

                // One commit writes the key and iv together, so a later reader sees both or
                // neither from this edit.
                editor.commit();

            } catch (IllegalBlockSizeException e) {
                AsdkLog.e(e, "Error wrapping the encryption key.");
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(e, "Error wrapping the encryption key.");
            }
        }
    }

    /**
     * Synchronized on this instance rather than on SecureStorageLock. It generates an RSA pair
     * inside the AndroidKeyStore under the alias with a self-signed certificate. The returned pair
     * is not kept, because getKeyPair reads it back from the keystore. The end date adds
     * 31,536,000,000 ms per 365-day year times 500, which is 15,768,000,000,000 ms.
     */
    public final synchronized void createKeyPair(Context ctx, String keyAlias) throws ASDKException {

        // 500 years of 365 days
        long end = System.currentTimeMillis() + 15768000000000L;

        // Every pair gets serial number one and the subject CN followed by its alias; the
        // certificate carries the public key that getKeyPair reads.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(ctx)
                .setAlias(keyAlias)
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(new Date())
                .setEndDate(new Date(end))
                .setSubject(new X500Principal("CN=" + keyAlias))
                .build();

        // Generate an RSA key pair inside the AndroidKeyStore.
        KeyPairGenerator kpGenerator;

        try {
            kpGenerator = KeyPairGenerator
                    .getInstance("RSA", "AndroidKeyStore");
            kpGenerator.initialize(spec);
            // Generation stores the private key and certificate in the keystore under the alias as
            // a side effect.
            kpGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException |
                InvalidAlgorithmParameterException e) {
            // Missing algorithm or provider, or a spec the provider rejects, all become one
            // SDKSystemException.
            String message = "Error initializing the KeyPairGenerator";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, message);
        }
    }

    /**
     * Generates a new encryption key for the alias, wraps it with the alias' key pair
     * and stores it together with a new iv.
     *
     * @param keyAlias name used to store in AndroidKeyStore
     */
    public final void storeKeyForAlias(String keyAlias) throws ASDKException, KeyStoreException,
            CertificateException, NoSuchAlgorithmException, IOException, InvalidKeyException {

        // Generate a wrapping encryption key
        Key key = generateAesKey();

        // Load the keypair and retry if necessary.
        KeyPair kp = getKeyPair(keyAlias);
        // Does the same work as storeDefaultKey for any alias, but without taking
        // SecureStorageLock. A null pair comes only from getKeyPair's give-up paths, and the pair
        // is recreated only if the alias is missing.
        if (kp == null) {
            AsdkLog.e("Keypair is null. Retrying...");

            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            if (!ks.containsAlias(keyAlias) && !ks.isKeyEntry(keyAlias)) {
                createKeyPair(context, keyAlias);
            }
            kp = getKeyPair(keyAlias);

            if (kp == null) {
                String message = "2. Retried getting keypair but not successful.";

                NullPointerException npe = new NullPointerException(message);

                throw npe;
            }
        }
        try {
            rsaCipher.init(Cipher.WRAP_MODE, kp.getPublic());
            String wrappedEncryptionKey =
                    Base64.encodeToString(rsaCipher.wrap(key), Base64.NO_WRAP);

            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    this.prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // The entries take the alias as a prefix: for the alias "sig" they are
            // "sig_ENCRYPTION_KEY" and "sig_ENCRYPTION_IV". getSecretKeyForAlias reads these
            // suffixed names for any alias other than the default one.
            editor.putString(keyAlias + "_ENCRYPTION_KEY", wrappedEncryptionKey);

            // generate an iv
            iv = CryptoUtils.randomBytes(16);

            editor.putString(keyAlias + "_ENCRYPTION_IV", Base64.encodeToString(iv, Base64.NO_WRAP));

            editor.commit();

        } catch (IllegalBlockSizeException e) {
            AsdkLog.e(e, "Error wrapping the encryption key.");
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, "Error wrapping the encryption key.");
        }
    }

    /**
     * Method to encrypt with AES algorithm.
     *
     * @param name Name (key) used to store the new encrypted value
     * @param data to AES encrypt
     */
    public final void encryptAndStore(String name, byte[] data) throws ASDKException {
        // An empty name is refused; a null name fails with a NullPointerException from isEmpty.
        if (name.isEmpty()) {
            throw ExceptionFactory.getInstance()
                    .createException(ExceptionCode.MISSING_INPUT,
                    "missing name or data, please make to use a valid name and data");
        }
        // Writing under the wrapped-key entry name would overwrite the stored AES key, so that
        // name is refused.
        if (ENCRYPTION_KEY.equals(name)) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
        }
        try {
            SharedPreferences sharedPrefs =
                    context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

            // Get encryption key
            SecretKey key = getDefaultSecretKey();

            SharedPreferences.Editor editor = sharedPrefs.edit();

            Cipher aesCipher;
            aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // getDefaultSecretKey has just reloaded the iv field, so every value under the default
            // key is encrypted with the same stored iv.
            aesCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            // PKCS5 padding rounds up to the next 16-byte block and always adds at least one byte.
            // A 20-byte input becomes 32 bytes of ciphertext, or 44 Base64 characters, and a
            // 16-byte input also becomes 32 bytes.
            String base64 = Base64.encodeToString(aesCipher.doFinal(data), Base64.NO_WRAP);

            editor.putString(name, base64);
            // Replaces any previous value under the same name.
            editor.commit();

        } catch (InvalidKeyException | NoSuchAlgorithmException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException | NoSuchPaddingException e) {
            String message = "Failed writing key to preferences";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, message);
        }
    }

    /**
     * Method to store an encrypted data into storage by using the key's alias
     *
     * @param keyAlias (used as a prefix in the name of the property)
     */
    public final void encryptAndStoreForAlias(String name, byte[] data, String keyAlias)
            throws ASDKException {

        // Empty name or alias is refused. Null values for either fail with a NullPointerException
        // from isEmpty.
        if (name.isEmpty() || keyAlias.isEmpty()) {
            throw ExceptionFactory.getInstance()
                    .createException(ExceptionCode.MISSING_INPUT,
                    "Check name, data or alias, all of those parameters should be valid");
        }

        if ((keyAlias + "_ENCRYPTION_KEY").equals(name)) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
        }

        try {
            SharedPreferences sharedPrefs =
                    context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

            // Also loads this alias's stored iv into the iv field, which the cipher init below
            // uses.
            SecretKey key = getSecretKeyForAlias(keyAlias);

            SharedPreferences.Editor editor = sharedPrefs.edit();

            Cipher aesCipher;
            aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            String base64 = Base64.encodeToString(aesCipher.doFinal(data), Base64.NO_WRAP);

            // The entry name is the alias joined directly to the name with no separator, so alias
            // "a" and name "b" are stored under "ab". readDataForAlias builds the same name.
            editor.putString(keyAlias + name, base64);
            editor.commit();

        } catch (InvalidKeyException | NoSuchAlgorithmException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException | NoSuchPaddingException e) {
            String message = "Failed writing key to preferences";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, message);
        }
    }

    /**
     * Changes the process-wide default locale and the configuration of this context's resources,
     * not just state inside this object.
     */
    public final void setLocale(Locale locale) {

        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        config.locale = locale;

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public final KeyPair getDefaultKeyPair() throws ASDKException {

        return getKeyPair(DEFAULT_KEY_ALIAS);

    }

    /**
     * Returns the alias's private key together with the public key from its certificate. A missing
     * alias or an entry that is not a key becomes an SDKSystemException. An unrecoverable private
     * key is replaced once per instance, along with a new wrapped key, and then read again. A
     * null-pointer failure is retried once per process after 200 ms. When neither retry is
     * available, the method returns null.
     */
    public final KeyPair getKeyPair(String alias) throws ASDKException {
        KeyPair keyPair;

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            // An alias that exists but holds only a certificate also counts as missing, since the
            // private key is needed to unwrap.
            if (!ks.containsAlias(alias) || !ks.isKeyEntry(alias)) {
                throw new KeyStoreException("Alias not found in keystore");
            }

            // Keystore keys have no password, so null is passed.
            PrivateKey privateKey = (PrivateKey) ks.getKey(alias, null);
            PublicKey publicKey = ks.getCertificate(alias).getPublicKey();

            keyPair = new KeyPair(publicKey, privateKey);
            return keyPair;

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            String message = "Error creating the keypair";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, e.getMessage());
        } catch (UnrecoverableKeyException e) {
            // The flag is cleared before recovering, so if the recursive call below meets the same
            // failure it takes the else branch and gives up rather than looping.
            if (canRetryRecovery) {
                AsdkLog.e(e, "Error in getting private key. Retrying...");

                canRetryRecovery = false;

                // If private key gets unrecoverable at least recreate the
                // keypair and encrypt with it again  for the alias used.
                try {
                    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                    ks.load(null);

                    ks.deleteEntry(alias);

                    // The default alias goes through storeDefaultKey so its key lands in the fixed
                    // entries; other aliases use the suffixed entries. In both cases the stored
                    // AES key is replaced, so earlier values for that alias no longer decrypt.
                    if (DEFAULT_KEY_ALIAS.equals(alias)) {
                        createKeyPair(context, DEFAULT_KEY_ALIAS);
                        storeDefaultKey();
                    } else {
                        createKeyPair(context, alias);
                        storeKeyForAlias(alias);
                    }
                } catch (KeyStoreException e1) {
                    String message = "Error with Keystore operations.";
                    Objects.requireNonNull(ExceptionFactory.getInstance());
                    throw new SDKSystemException(e1, message);
                } catch (InvalidKeyException e1) {
                    String message = "Error initializing encryption key.";
                    Objects.requireNonNull(ExceptionFactory.getInstance());
                    throw new SDKSystemException(e1, message);
                } catch (NoSuchAlgorithmException | CertificateException e1) {
                    String message = "Error loading Keystore.";
                    Objects.requireNonNull(ExceptionFactory.getInstance());
                    throw new SDKSystemException(e1, message);
                } catch (IOException e1) {
                    Objects.requireNonNull(ExceptionFactory.getInstance());
                    throw new SDKIOException(e1);
                }
                // Reads the new pair. The catches above have already rethrown any failure from
                // deleting, recreating or storing.
                return getKeyPair(alias);
            } else {
                // Falls through to the final return, so the caller gets null.
                AsdkLog.e(e, "Unable to recover private key. Retried but not successful.");
            }
        } catch (NullPointerException e) {
            AsdkLog.e(e, "Error in getting the keypair. Retrying...");

            // Retry once after a short pause.
            try {
                // Because the counter is static and only ever increased, this wait and retry
                // happens at most once in the whole process.
                if (keyRetryCount == 0) {
                    keyRetryCount++;
                    Thread.sleep(200);
                    return getKeyPair(alias);

                }
            } catch (InterruptedException e1) {
                AsdkLog.e(e1);
                // Restores the interrupt flag and falls through to return null without retrying.
                Thread.currentThread().interrupt();
            }

        } catch (IOException e) {
            AsdkLog.e(e, "Error creating the keypair");
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKIOException(e);
        }
        // Reached only from the give-up branches: a second unrecoverable key, a null-pointer
        // failure after the retry is used, or an interrupted wait.
        return null;
    }

    /**
     * Returns a new 256-bit AES key on every call; callers wrap it and store it, and the key
     * object itself is not kept.
     */
    public final Key generateAesKey() throws ASDKException {

        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // 256 is the key length in bits, so the wrapped key holds 32 bytes.
            keyGen.init(256, secureRandom);

            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            String message = "Bad algorithm";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, message);
        }
    }

    /**
     * Returns the key used on the encryption and decryption of data
     *
     * @return secret key correct symmetric key used on values encryption and decryption
     */
    public final SecretKey getDefaultSecretKey() throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {

            // A null pair means getKeyPair gave up; the method then returns null so the
            // constructor stores a new key, while encrypt and read pass the null key on to the
            // cipher.
            KeyPair kp = getDefaultKeyPair();

            if (kp == null) {
                return null;
            }

            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    prefName, Context.MODE_PRIVATE);

            // Get the encoded+encrypted key
            String base64EncryptedKey = sharedPrefs.getString(ENCRYPTION_KEY, null);
            // A missing key or iv entry returns null with no exception; this is how the
            // constructor recognizes first use.
            if (base64EncryptedKey == null) {
                return null;
            }

            // Get the iv from shared prefs
            String base64iv = sharedPrefs.getString(ENCRYPTION_IV, null);
            if (base64iv == null) {
                return null;
            }

            // The iv field is set before unwrapping and stays set even if every unwrap attempt
            // fails.
            iv = Base64.decode(base64iv, Base64.NO_WRAP);

            Exception exception = null;
            SecretKey encryptionKey = null;
            // Allows up to ten attempts with a pause of about 50 ms after each failed one, so a
            // total failure waits about 500 ms before throwing.
            long numRetries = 10L;
            long retryBackoffMillis = 50;
            // The latch is never counted down, so await serves only as a timed pause that ends
            // after the timeout or on interrupt.
            CountDownLatch cdl = new CountDownLatch(1);

            // Unwrapping can fail transiently; retry a few times with a short pause.
            for (int i = 0; i < (int) numRetries; i++) {

                try {
                    // Re-inits on each attempt because a failed init or unwrap can leave the
                    // shared cipher unready.
                    rsaCipher.init(Cipher.UNWRAP_MODE, kp.getPrivate());
                    encryptionKey = (SecretKey) rsaCipher.unwrap(
                            Base64.decode(base64EncryptedKey, Base64.NO_WRAP),
                            "AES", Cipher.SECRET_KEY);
                    // A successful unwrap leaves the loop before the pause.
                    break;
                } catch (NoSuchAlgorithmException nsae) {
                    exception = nsae;
                    AsdkLog.e(exception, "Check unwrap methods, something is wrong with key");
                } catch (InvalidKeyException ise) {
                    exception = ise;
                    AsdkLog.e(exception, "Check unwrap methods, something is wrong with key");
                } catch (ProviderException pe) {
                    // Provider errors are retried the same way as key and algorithm errors, and
                    // only the last failure is kept.
                    exception = pe;
                    AsdkLog.e(exception, "InterruptedException occurred, " +
                            "followed by KeyStoreConnectException");
                }
                try {
                    cdl.await(retryBackoffMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    AsdkLog.e(e);
                    // With the interrupt flag set, each later await throws at once, so the
                    // remaining attempts run without pausing.
                    Thread.currentThread().interrupt();
                }
            }
            // Each failed attempt records its exception, so after ten failures the last one
            // becomes the cause. An InvalidKeyException cause is what makes the default
            // constructor replace the pair.
            if (encryptionKey == null && exception != null) {
                AsdkLog.d("Exceeded maximum number of attempts to retry Cipher.init()");
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(
                        exception, "Check unwrap methods, something is wrong with key");
            }
            return encryptionKey;
        }
    }

    /**
     * Makes a single unwrap attempt without SecureStorageLock and without the retry loop of
     * getDefaultSecretKey. It returns null when the pair, the wrapped key or the iv is missing. An
     * InvalidKeyException is wrapped as the cause of an SDKSystemException, which the alias
     * constructor checks to decide whether to replace the pair.
     */
    public final SecretKey getSecretKeyForAlias(String alias) throws ASDKException {

        KeyPair kp = getKeyPair(alias);
        if (kp == null) {
            return null;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    prefName, Context.MODE_PRIVATE);

            // Get the encoded+encrypted key
            String base64EncryptedKey;
            // The default alias reads the fixed entries written by storeDefaultKey; every other
            // alias reads the entries suffixed by storeKeyForAlias.
            if (!alias.equals(getDefaultAlias())) {
                base64EncryptedKey = sharedPrefs.getString(alias + "_ENCRYPTION_KEY", null);
            } else {
                base64EncryptedKey = sharedPrefs.getString(ENCRYPTION_KEY, null);
            }
            if (base64EncryptedKey == null) {
                return null;
            }

            // Get the iv from shared prefs
            String base64iv;
            if (!alias.equals(getDefaultAlias())) {
                base64iv = sharedPrefs.getString(alias + "_ENCRYPTION_IV", null);
            } else {
                base64iv = sharedPrefs.getString(ENCRYPTION_IV, null);
            }
            if (base64iv == null) {
                return null;
            }

            // Sets the shared iv field to this alias's iv, which the following encrypt or decrypt
            // uses.
            iv = Base64.decode(base64iv, Base64.NO_WRAP);

            SecretKey encryptionKey;
            rsaCipher.init(Cipher.UNWRAP_MODE, kp.getPrivate());
            encryptionKey = (SecretKey) rsaCipher.unwrap(Base64.decode(base64EncryptedKey,
                    Base64.NO_WRAP), "AES", Cipher.SECRET_KEY);

            return encryptionKey;
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            String message = "Invalid Key or bad algorithm";
            AsdkLog.e(e, message);
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, message);
        }
    }

    public synchronized String getDefaultAlias() {
        return DEFAULT_KEY_ALIAS;
    }

    /**
     * Method to verify if the key is already saved in the storage or not.
     *
     * @param key to look for
     * @return true if the key exists in the storage
     */
    public boolean containsKey(String key) throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            if (key == null || key.isEmpty()) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT,
                        "Missing key, please make sure is a valid key");
            }

            // Tests only whether an entry exists; nothing is decrypted, so wrapped-key and iv
            // entries count too. Alias values must be asked for by their full entry name, the
            // alias followed by the name.
            return context.getSharedPreferences(
                    this.prefName, Context.MODE_PRIVATE).getString(key, null) != null;
        }
    }

    /**
     * Method to read a value encrypted inside the storage.
     *
     * @param name key used to find the encrypted value and decrypt it
     * @return the byte[] array of bytes from the encrypted property.
     */
    public byte[] readData(final String name) throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            // An empty name is refused, and a null name fails on isEmpty before any keystore work.
            if (name.isEmpty()) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT,
                        "Missing name, name is require to continue");
            }

            SecretKey key = null;
            String base64Blob = null;
            try {
                // The wrapped AES key is not a value encrypted with itself, so reading it as data
                // is refused.
                if (ENCRYPTION_KEY.equals(name)) {
                    throw ExceptionFactory.getInstance()
                            .createException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
                }

                // Must run before the cipher init because it loads the stored iv into the iv
                // field.
                key = getDefaultSecretKey();
                SharedPreferences sharedPrefs = context.getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);

                Cipher aesCipher;
                aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                aesCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

                // A missing entry returns null, but only after the key has been unwrapped and the
                // cipher set up, so a missing or bad key still raises an exception.
                base64Blob = sharedPrefs.getString(name, null);
                if (base64Blob == null) {
                    return null;
                }
                // A wrong key or a damaged blob usually fails padding checks here and ends in the
                // catch below.
                return aesCipher.doFinal(Base64.decode(base64Blob, Base64.NO_WRAP));

            } catch (IllegalBlockSizeException | BadPaddingException
                    | NoSuchAlgorithmException | InvalidKeyException
                    | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
                // The debug map holds the stored Base64 text, the name, the preferences file name,
                // the iv length and whether a key was found; the key bytes are not included.
                HashMap<String, Object> params = new HashMap<>();
                params.put("method", "No Alias read method.");
                params.put("base64Blob", base64Blob != null ? base64Blob : "base64Blob is null");
                params.put("name", name);
                params.put("sharedPrefName", prefName);
                params.put("iv", iv != null ?
                        String.format("iv is not null and %d bytes long", iv.length) : "IV is null");
                params.put("key", key != null ? "Key is not null" : "Key is null");
                params.put("context", "Context is not null");

                RecordAnalytic.recordDebugMap(RecordAnalytic.GenericEvent.SECURE_STORAGE_ERROR,
                        params);
                String message = "Failed reading keys from storage";
                AsdkLog.e(e, message);
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(e, message);
            }
        }
    }

    /**
     * Method to read a value encrypted inside the storage using a specific alias
     *
     * @param name     key used to find the encrypted value and decrypt it
     * @param keyAlias used to find the encrypted value and decrypt it
     * @return the byte[] array of bytes from the encrypted property.
     */
    public byte[] readDataForAlias(final String name, String keyAlias)
            throws ASDKException {

        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            // Both name and alias must be non-empty; a null value fails on isEmpty.
            if (name.isEmpty() || keyAlias.isEmpty()) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT, "Name and alias are required");
            }
            SecretKey key = null;
            String base64Blob = null;
            try {
                if ((keyAlias + "_ENCRYPTION_KEY").equals(name)) {
                    throw ExceptionFactory.getInstance()
                            .createException(ExceptionCode.INVALID_ARGUMENTS, "name invalid");
                }

                // Loads this alias's key and sets the iv field to its stored iv before the cipher
                // init below.
                key = getSecretKeyForAlias(keyAlias);
                SharedPreferences sharedPrefs = context.getSharedPreferences(
                        prefName, Context.MODE_PRIVATE);

                Cipher aesCipher;
                aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                aesCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

                // Uses the same concatenated entry name as encryptAndStoreForAlias, with the alias
                // directly followed by the name.
                base64Blob = sharedPrefs.getString(keyAlias + name, null);


                if (base64Blob == null) {
                    return null;
                }

                return aesCipher.doFinal(Base64.decode(base64Blob, Base64.NO_WRAP));

            } catch (IllegalBlockSizeException | BadPaddingException
                    | NoSuchAlgorithmException | InvalidKeyException
                    | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
                // Differs from readData's map only in carrying the alias instead of a method
                // label.
                HashMap<String, Object> params = new HashMap<>();
                params.put("base64Blob", base64Blob != null ? base64Blob : "base64Blob is null");
                params.put("alias", keyAlias);
                params.put("name", name);
                params.put("sharedPrefName", prefName);
                params.put("iv", iv != null ?
                        String.format("iv is not null and %d bytes long", iv.length) : "IV is null");
                params.put("key", key != null ? "Key is not null" : "Key is null");
                params.put("context", "Context is not null");

                RecordAnalytic.recordDebugMap(RecordAnalytic.GenericEvent.SECURE_STORAGE_ERROR,
                        params);
                String message = "Failed reading keys from storage";
                AsdkLog.e(e, message);
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(e, message);
            }
        }
    }


    /**
     * Delete value from storage.
     *
     * @param key the key to delete
     */
    public void deleteData(String key) throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            // An empty key is refused, and a null key fails on isEmpty.
            if (key.isEmpty()) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT,
                        "Missing key, please make sure is a valid key");
            }
            SharedPreferences sharedPrefs =
                    context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Removes only the exact entry name given; the wrapped AES key and iv stay, and alias
            // values need their full alias-plus-name entry name.
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Method to save value in storage.
     *
     * @param name the key to store
     * @param data associated with the key store
     */
    public void saveData(String name, byte[] data) throws ASDKException {
        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            // This is the only place a null data array is refused for the default key;
            // encryptAndStore itself does not check it.
            if (name.isEmpty() || data == null) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT,
                        "Missing name or data, please make to use a valid name and data");
            }
            // Runs inside the lock. Java monitors are reentrant, so the nested lock in
            // getDefaultSecretKey on the same thread does not block.
            encryptAndStore(name, data);
        }
    }

    /**
     * Method to save value in storage using a specific alias
     *
     * @param name     the key to store
     * @param data     associated with the key store associated with the alias pass.
     * @param keyAlias associated with the data
     */
    public void saveDataForAlias(String name, byte[] data, String keyAlias) throws ASDKException {

        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            // Validates all three inputs here, including null data, which encryptAndStoreForAlias
            // does not check.
            if (name.isEmpty() || data == null || keyAlias.isEmpty()) {
                throw ExceptionFactory.getInstance()
                        .createException(ExceptionCode.MISSING_INPUT,
                        "check name, data or alias, all of those parameters should be valid");
            }
            // Runs under the lock that saveDataForAlias already holds, even though
            // encryptAndStoreForAlias and getSecretKeyForAlias do not take it themselves.
            encryptAndStoreForAlias(name, data, keyAlias);
            return;
        }
    }

    /**
     * Builds the storage for a given alias. Unlike the default constructor, it does not clear
     * preferences when the alias is missing. Wrapped keys left from an older pair then fail to
     * unwrap in getSecretKeyForAlias, and the pair is replaced with a new wrapped key.
     */
    public SecureStorage(String prefName, Context context, String alias) throws ASDKException {

        SecureStorageLock.ensureInitialized();
        synchronized (SecureStorageLock.lock) {
            this.context = context;
            try {
                // Force an English locale while working with the keystore.
                originalLocale = Locale.getDefault();
                setLocale(Locale.ENGLISH);

                this.prefName = prefName;
                rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

                // The AES encryption key is wrapped with an RSA key pair from the AndroidKeyStore.
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);

                // Don't need to create the keypair if alias already exists
                if (!ks.containsAlias(alias)) {
                    // Any wrapped key already in the file for this alias was made with a different
                    // pair. It fails to unwrap in the next step, and the catch below replaces it.
                    createKeyPair(context, alias);
                }

                // Failsafe in case we need to flat out just delete alias and try one more time
                try {
                    // Get the correct secret key for alias to store/create new if null
                    if (getSecretKeyForAlias(alias) == null) {
                        // For an alias used for the first time, the key or iv entry is missing, so
                        // a new key and iv are stored under the suffixed entry names.
                        storeKeyForAlias(alias);
                    }
                } catch (InvalidKeyException | SDKSystemException ex) {
                    // getSecretKeyForAlias reports an unwrap failure as an SDKSystemException
                    // caused by InvalidKeyException; only that case, or a direct
                    // InvalidKeyException, leads to replacing the pair.
                    if (ex instanceof SDKSystemException
                            && !(ex.getCause() instanceof InvalidKeyException)) {
                        throw ex;
                    }
                    String message = "Error initializing encryption key. Retrying...";

                    AsdkLog.e(ex, message);

                    // The pair is replaced once, and a new wrapped key is stored for the new
                    // pair. A second failure reaches the outer catch.
                    ks.deleteEntry(alias);
                    createKeyPair(this.context, alias);
                    AsdkLog.d("Removed old keyPair & Generate new KeyPair....");

                    // Overwrites the alias's wrapped key and iv; values stored earlier under this
                    // alias will fail to decrypt afterwards.
                    storeKeyForAlias(alias);
                }
                // Loads the pair once more so that keystore errors surface from the constructor; a
                // null result is not checked here.
                getKeyPair(alias);
                setLocale(originalLocale);
            } catch (ASDKException e) {
                setLocale(originalLocale);
                // SDK exceptions, including a second failure from the retry path above, pass
                // through unchanged after the locale is restored.
                throw e;
            } catch (NoSuchPaddingException | CertificateException | NoSuchAlgorithmException |
                    KeyStoreException | IOException | NullPointerException |
                    InvalidKeyException e) {
                // Checked keystore and cipher failures, and the NullPointerException
                // storeKeyForAlias throws when the pair still cannot be loaded, become one
                // SDKSystemException.
                setLocale(originalLocale);
                String message = "SecureStorage failed at initialization";
                AsdkLog.e(e, message);
                Objects.requireNonNull(ExceptionFactory.getInstance());
                throw new SDKSystemException(e, message);
            }
        }
    }
}
