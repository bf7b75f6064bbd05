package com.valsaro.popsigning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopSignerTest {
    private static final String BODY = "{\"msisdn\":\"5550100\",\"path\":\"a\\/b\"}";

    private Context context;
    private final Map<String, String> headers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        TestAndroidKeyStore.install();
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        context = ApplicationProvider.getApplicationContext();
        headers.put("Content-Type", "application/json");
        headers.put("x-transaction-id", "tx-1");
    }

    /** What the receiving server does: check the RS256 signature, then that the token covers this request. */
    private static boolean verify(String jwt, Map<String, String> headers, String body, PublicKey key) throws Exception {
        String[] parts = jwt.split("\\.");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) {
            return false;
        }
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        String source = String.join("", headers.values()) + body.replace("\\", "");
        return claims.getString("ehts").equals(String.join(";", headers.keySet()) + ";body")
                && claims.getString("edts").equals(ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, source))
                && claims.getLong("exp") - claims.getLong("iat") == 600;
    }

    @Test
    public void signsAPostThatTheAppPublicKeyVerifiesAndATamperedBodyFails() throws Exception {
        String jwt = new PopSigner(600).buildPopForPost(headers, BODY);
        PublicKey publicKey = RsaKeyPairHelper.getInstance().getPublicKey(context);

        assertTrue(verify(jwt, headers, BODY, publicKey));
        assertFalse(verify(jwt, headers, BODY.replace("5550100", "5550199"), publicKey));

        // Re-signing is impossible without the private key: claims rewritten for the tampered body break the signature.
        String[] parts = jwt.split("\\.");
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        claims.put("edts", ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256,
                String.join("", headers.values()) + BODY.replace("5550100", "5550199").replace("\\", "")));
        String forged = parts[0] + "." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + parts[2];
        assertFalse(verify(forged, headers, BODY.replace("5550100", "5550199"), publicKey));
    }

    @Test
    public void signPostCoversTheRequestTargetAndHashesInBase64() throws Exception {
        String jwt = new PopSigner().signPost(headers, BODY);
        String[] parts = jwt.split("\\.");

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(RsaKeyPairHelper.getInstance().getPublicKey(context));
        signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getUrlDecoder().decode(parts[2])));
        JSONObject header = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        assertEquals("Base64", header.getString("hash"));
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        assertEquals("Content-Type;x-transaction-id;http-method;body", claims.getString("ehts"));
        assertEquals(ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256,
                "application/jsontx-1POST" + BODY), claims.getString("edts"));
    }
}
