package com.valsaro.popsigning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import java.security.KeyPair;
import java.util.Arrays;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyAgentImplTest {
    private Context context;

    @Before
    public void setUp() {
        TestAndroidKeyStore.install();
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        context = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void storesTheDefaultPairAndReloadsItUntilCleared() throws Exception {
        KeyPair stored = KeyAgentImpl.getInstance().getKeyPair(context);
        KeyPair reloaded = new KeyAgentImpl().getKeyPair(context);

        assertArrayEquals(stored.getPublic().getEncoded(), reloaded.getPublic().getEncoded());
        assertArrayEquals(stored.getPrivate().getEncoded(), reloaded.getPrivate().getEncoded());

        new KeyAgentImpl().clearDHKeyPairFromSharedPrefs(context);
        assertFalse(Arrays.equals(stored.getPublic().getEncoded(),
                new KeyAgentImpl().getKeyPair(context).getPublic().getEncoded()));
    }

    @Test
    public void storesAnAliasPairInSecureStorageAndReloadsIt() throws Exception {
        KeyAgentImpl agent = new KeyAgentImpl();
        KeyPair generated = agent.generateKeyPair(context, "partner", "1f2e3d4c5b6a79881726354453627180");

        KeyPair reloaded = new KeyAgentImpl().getKeyPair(context, "partner");

        assertArrayEquals(generated.getPublic().getEncoded(), reloaded.getPublic().getEncoded());
        assertArrayEquals(generated.getPrivate().getEncoded(), reloaded.getPrivate().getEncoded());
    }

    @Test
    public void publicKeyEncodingsDecodeBackToAKeyThatAgreesOnTheSameSecret() throws Exception {
        KeyAgentImpl agent = KeyAgentImpl.getInstance();
        KeyPair device = agent.getKeyPair(context);
        KeyPair server = CryptoUtils.generateDefaultKeyPair();

        for (String encoding : new String[] {"HEX", "BASE64", "NODE_JS_COMPATIBLE"}) {
            DHPublicKey decoded = agent.decodeDHPublicKey(agent.encodeDHPublicKey(encoding), encoding);
            assertEquals(((DHPublicKey) device.getPublic()).getY(), decoded.getY());

            KeyAgreement serverSide = KeyAgreement.getInstance("DH");
            serverSide.init(server.getPrivate());
            serverSide.doPhase(decoded, true);
            KeyAgreement deviceSide = KeyAgreement.getInstance("DH");
            deviceSide.init(device.getPrivate());
            deviceSide.doPhase(server.getPublic(), true);
            assertArrayEquals(deviceSide.generateSecret(), serverSide.generateSecret());
        }
        assertThrows(ASDKException.class, () -> agent.encodeDHPublicKey("PEM"));
        assertEquals(256, agent.keyBitSizeByAlgo("AES-256-CBC"));
    }
}
