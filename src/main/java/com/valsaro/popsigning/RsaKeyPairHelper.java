package com.valsaro.popsigning;

import android.content.Context;

import androidx.annotation.Keep;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA key helper. Keys are kept in encrypted shared preferences as "RSA_PUBK" and "RSA_PRK", and
 * older keys are moved over from SecureStorage.
 */
public class RsaKeyPairHelper extends ASDKKeyPairHelper {

    /**
     * The instance is public and not final, so code outside getInstance() can replace it.
     */
    public static RsaKeyPairHelper instance;
    public SecureStorage store = null;

    @Keep
    public static synchronized RsaKeyPairHelper getInstance() {

        if (instance == null) {
            instance = new RsaKeyPairHelper();
        }
        return instance;
    }

    /**
     * @return the RSA key storage
     */
    public synchronized SecureStorage getRsaStore(Context context) throws Exception {
        if (store == null) {
            store = new SecureStorage("sdk_rsakeykpair", context);
        }
        return store;
    }

    /**
     * Generates a new Rsa keypair
     *
     * @return Generated Rsa keypair
     */
    public KeyPair createAndStoreKeyPair(Context ctx) throws Exception {

        ASDKEncryptedSharedPreferences preferences = getEncryptedSharedPreference(ctx);

        KeyPairGenerator kpgen = KeyPairGenerator.getInstance("RSA");
        // The RSA key size is 2048 bits.
        kpgen.initialize(2048);

        KeyPair keyPair = kpgen.genKeyPair();
        preferences.putBytes("RSA_PUBK", keyPair.getPublic().getEncoded());
        preferences.putBytes("RSA_PRK", keyPair.getPrivate().getEncoded());

        return keyPair;
    }

    /**
     * Loads PrivateKey from the SS and removes it from the SS while storing it to the SP
     * For uses RSA algorithm
     *
     * @return PrivateKey
     */
    public PrivateKey loadPrivateKey(ASDKEncryptedSharedPreferences preferences, Context ctx) {

        try {
            SecureStorage store = getRsaStore(ctx);
            if (store.containsKey("PRK")) {
                byte[] prKEncoded = store.readData("PRK");
                // The key is copied to the preferences before it is deleted from SecureStorage.
                // The key is parsed only after the move, so a parse failure leaves it in the
                // preferences while the catch deletes the SecureStorage copy.
                preferences.putBytes("RSA_PRK", prKEncoded);
                store.deleteData("PRK");

                PrivateKey prKey;

                PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(prKEncoded);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                prKey = kf.generatePrivate(privKeySpec);
                return prKey;
            }
        } catch (Exception e1) {
            // On any error the SecureStorage copy is deleted and null is returned, so the caller
            // regenerates the key.
            try {
                SecureStorage store = getRsaStore(ctx);
                store.deleteData("PRK");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Loads PublicKey from the SS and removes it from the SS while storing it to the SP
     * For RSA algorithm
     *
     * @return PublicKey
     */
    public PublicKey loadPublicKey(ASDKEncryptedSharedPreferences preferences, Context ctx) {

        try {
            SecureStorage store = getRsaStore(ctx);
            if (store.containsKey("PUBK")) {
                byte[] pubKeyEncoded = store.readData("PUBK");

                // Same move order as loadPrivateKey: copy to the preferences, delete from
                // SecureStorage, then parse.
                preferences.putBytes("RSA_PUBK", pubKeyEncoded);
                store.deleteData("PUBK");

                PublicKey pubKey;
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pubKeyEncoded);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                pubKey = kf.generatePublic(pubKeySpec);
                return pubKey;
            }
        } catch (Exception e1) {

            try {
                SecureStorage store = getRsaStore(ctx);
                store.deleteData("PUBK");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Provides caller with a Public Key. New one is generated on the first call.
     * New one is stored to the EncryptedSharedPreferences and all use cases around use Naked Keys
     *
     * @return PublicKey
     * @throws Exception Could be an InvalidKeySpecException, RuntimeException, or NoSuchAlgorithmException
     */
    public synchronized PublicKey getPublicKey(Context ctx) throws Exception {

        PublicKey pubKey = null;

        try {
            ASDKEncryptedSharedPreferences preferences = getEncryptedSharedPreference(ctx);

            byte[] pubKeyEncoded = preferences.getBytes("RSA_PUBK");

            if (pubKeyEncoded != null) {

                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pubKeyEncoded);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                pubKey = kf.generatePublic(pubKeySpec);
            } else {

                // Try to pull this from the SS
                pubKey = loadPublicKey(preferences, ctx);

                // This runs only when neither the preferences nor SecureStorage hold a public key.
                // The new pair replaces both RSA entries in the preferences.
                if (pubKey == null) {
                    KeyPair keypair = createAndStoreKeyPair(ctx);
                    pubKey = keypair.getPublic();
                }
            }
        } catch (Exception e) {
            Exception e2 = new Exception(e);
            throw e2;
        }

        return pubKey;
    }

    /**
     * The private half of the pair getPublicKey hands out; a new pair is made when none is stored.
     */
    public synchronized PrivateKey getPrivateKey(Context ctx) throws Exception {
        ASDKEncryptedSharedPreferences preferences = getEncryptedSharedPreference(ctx);
        byte[] prKeyEncoded = preferences.getBytes("RSA_PRK");
        if (prKeyEncoded != null) {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(prKeyEncoded));
        }
        PrivateKey prKey = loadPrivateKey(preferences, ctx);
        return prKey != null ? prKey : createAndStoreKeyPair(ctx).getPrivate();
    }
}
