package com.valsaro.popsigning;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.UUID;

/**
 * The proof-of-possession token: claims that name the signed request parts (ehts) and carry their
 * hash (edts), signed RS256 with the app's stored RSA key.
 */
public class DatPop {

    public final String ehts;
    public final String edts;
    public final long ttlSeconds;

    public DatPop(String ehts, String edts, long ttlSeconds) {
        this.ehts = ehts;
        this.edts = edts;
        this.ttlSeconds = ttlSeconds;
    }

    public String buildClaims(Context context) throws JSONException {
        long now = System.currentTimeMillis() / 1000L;
        return new JSONObject()
                .put("iat", now)
                .put("exp", now + ttlSeconds)
                .put("ehts", ehts)
                .put("edts", edts)
                .put("jti", UUID.randomUUID().toString())
                .put("v", "1")
                .toString();
    }

    public byte[] signWithStoredKey(String signingInput, Context context) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(RsaKeyPairHelper.getInstance().getPrivateKey(context));
        signature.update(signingInput.getBytes(StandardCharsets.UTF_8));
        return signature.sign();
    }

    public boolean verifySignature(String signingInput, byte[] signatureBytes, Context context) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(RsaKeyPairHelper.getInstance().getPublicKey(context));
        signature.update(signingInput.getBytes(StandardCharsets.UTF_8));
        return signature.verify(signatureBytes);
    }

    public String getJwt(Context context) throws Exception {
        String signingInput = CryptoUtils.base64UrlEncode("{\"typ\":\"JWT\",\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8))
                + "." + CryptoUtils.base64UrlEncode(buildClaims(context).getBytes(StandardCharsets.UTF_8));
        return signingInput + "." + CryptoUtils.base64UrlEncode(signWithStoredKey(signingInput, context));
    }
}
