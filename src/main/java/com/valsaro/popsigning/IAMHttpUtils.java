package com.valsaro.popsigning;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Keep;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.Map;

import errors.ExceptionFactory;

/**
 * Builds signed proof-of-possession JWTs. The ehts string names the fields that feed the hash, in
 * the same order their values are concatenated into the hash source.
 */
public class IAMHttpUtils {

    /**
     * The cache duration in seconds of the JWT, passed on to {@link DatPop}.
     * Defaults to 86400 (24 hours).
     */
    public long cacheDurationSeconds = 86400L;

    public IAMHttpUtils() {
        super();
    }

    public IAMHttpUtils(long cacheDurationSeconds) {
        this.cacheDurationSeconds = cacheDurationSeconds;
    }

    /**
     * Returns a jwt based on the passed in parameters and http body.
     * This api assumes that the algorithm to use atm is RSA_SHA256
     *
     * @param nameValueMap a map of name:values
     * @param httpBody     http body
     * @return a jwt
     * @throws Exception if there is some issue extracting the jwt.
     **/
    public String buildPopWithBase64(Map<String, String> nameValueMap, String httpBody, Context context) throws Exception {

        if (context == null) {
            AsdkLog.v("buildPopWithBase64: Context is missing");
            throw ExceptionFactory
                    .getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }

        // Both joins walk the same map, so key i in ehts matches value i in md5Source. For an
        // ordered map {a:1, b:2}, ehts is "a;b" and md5Source is "12". A null map gives two empty
        // strings.
        String ehts = joinKeys(nameValueMap);
        String md5Source = joinValues(nameValueMap);

        // The body is appended after all map values, and ";body" is appended after all keys.
        // Passing true for removeEscapes leaves backslashes in the body as they are.
        if (null != httpBody) {
            Pair<String, String> result = buildHashSource(ehts, md5Source, httpBody, true);
            ehts = result.first;
            md5Source = result.second;
        }
        AsdkLog.d("ehts : " + ehts);
        AsdkLog.d("md5Source length : " + md5Source.length());

        // This uses the Base64 hash variant, which matches the "hash": "Base64" field in the
        // header below.
        String hash = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        DatPop datPop = new DatPop(ehts, hash, this.cacheDurationSeconds);
        String unsignedJwt = datPop.buildClaims(context);
        // The exact header text is base64url-encoded into the signing input, so any change to
        // spacing or newlines changes the signature.
        String jwtHeader = "{ \"typ\": \"JWT\",\n\"alg\": \"RS256\",\n\"hash\": \"Base64\" }";
        String encodedJwtHeader = CryptoUtils.base64UrlEncode((jwtHeader).getBytes());
        String encodedClaims = CryptoUtils.base64UrlEncode((unsignedJwt).getBytes());
        String jwtUnsigned = encodedJwtHeader + "." + encodedClaims;
        AsdkLog.d("Unsigned jwt value %s", jwtUnsigned);
        // The signature covers "header.claims" exactly as encoded here.
        byte[] signature = datPop.signWithStoredKey(jwtUnsigned, context);
        AsdkLog.d("Signed jwt, signature length %s", signature.length);

        // The verification result is only logged. The JWT is built and returned whatever the
        // result.
        AsdkLog.d("getJwtBase64: verified = %s", datPop.verifySignature(jwtUnsigned, signature, context));

        // This produces the compact three-part form header.claims.signature.
        String jwt = jwtUnsigned + "." + CryptoUtils.base64UrlEncode(signature);
        AsdkLog.d("Actual jwt length %s", jwt.length());

        AsdkLog.v("jwt built");
        return jwt;
    }

    /**
     * Returns a jwt based on the passed in parameters
     * without the http body:
     * for GET requests
     *
     * @param url      URL whose encoded query, if any, is added to the signed source
     * @param optional a map of name:values
     * @return a jwt
     * @throws Exception if there is some issue extracting the jwt.
     **/
    @Keep
    public String buildPopForGet(String url, Map<String, String> optional, Context context) throws Exception {

        if (context == null) {
            AsdkLog.d("buildPopForGet: Context is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }

        String rawJWT = null;
        String ehts = joinKeys(optional);
        String md5Source = joinValues(optional);
        //have url and content query
        String queryString = null;
        if (null != url) {
            queryString = Uri.parse(url).getEncodedQuery();
        }
        // The query is added only when the URL has one. Without a query, the hash source is just
        // the map values. For values "12" and query "x=1", the source is "12x=1" and ehts gains
        // ";query".
        if (null != queryString) {
            md5Source = md5Source + queryString;
            ehts = ehts + ";query";
        }

        AsdkLog.d("ehts : " + ehts);
        AsdkLog.d("md5Source length : " + md5Source.length());

        Pair<String, String> result = new Pair<>(ehts, md5Source);
        ehts = result.first;
        md5Source = result.second;
        // This path uses getHash, not the Base64 variant used by buildPopWithBase64.
        String hash = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);


        DatPop pop = new DatPop(ehts, hash, this.cacheDurationSeconds);
        // DatPop builds the claims and signs them in one call.
        rawJWT = pop.getJwt(context);

        AsdkLog.d("jwt built");
        return rawJWT;
    }

    /**
     * Joins the keys of the map, separated by ';'.
     */
    public String joinKeys(Map<String, String> nameValueMap) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        if (nameValueMap != null) {
            // Key order is the map's iteration order, so the map type decides the order of ehts.
            // joinValues must see the same order.
            for (String key : nameValueMap.keySet()) {
                if (!first) {
                    builder.append(';');
                }
                first = false;
                builder.append(key);
            }
        }

        return builder.toString();
    }

    /**
     * Concatenates the values of the map.
     */
    public String joinValues(Map<String, String> nameValueMap) {
        StringBuilder builder = new StringBuilder();

        if (nameValueMap != null) {
            // Values are concatenated with no separator. A null value is appended as the text
            // "null".
            for (Map.Entry<String, String> entry : nameValueMap.entrySet()) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }

    // Appends the http body to the hash source and ";body" to the header list
    public final Pair<String, String> buildHashSource(String ehts, String md5Source, String httpBody, boolean removeEscapes) {
        // When removeEscapes is false, every backslash is removed from the body before it is
        // hashed.
        if (null != httpBody) {
            if (!removeEscapes) {
                httpBody = httpBody.replace("\\", "");
            }
            md5Source = md5Source + httpBody;
            ehts = ehts + ";body";
            AsdkLog.d("ehts : " + ehts);
            AsdkLog.d("md5Source length : " + md5Source.length());
        }

        return new Pair<>(ehts, md5Source);
    }

}
