/*
 * Builds proof-of-possession signing tokens for HTTP requests. collectHeaders turns an
 * HttpURLConnection into a header map, optionally adding "http-method" and "uri" entries via
 * putRequestTarget. buildPopForPost joins the header names and values through IAMHttpUtils, hashes
 * the resulting message to SHA-256 hex and wraps it in a DatPop JWT using the global context.
 * signPost instead adds only "http-method" = POST and delegates to buildPopWithBase64. One
 * IAMHttpUtils instance, with its cache duration, serves every call on a signer.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import errors.ExceptionFactory;

public class PopSigner {

  /**
   * Its cacheDurationSeconds is passed into each DatPop built by buildPopForPost.
   */
  public IAMHttpUtils httpUtils = null;

  public PopSigner()
  {
    httpUtils = new IAMHttpUtils();
  }

  public PopSigner(long cacheDurationSeconds)
  {
    httpUtils = new IAMHttpUtils(cacheDurationSeconds);
  }

  public final HashMap<String, String> collectHeaders(HttpURLConnection request,
                                                      boolean includeRequestTarget,
                                                      boolean includeRequestMethod)
      throws Exception { // TODO this exception should be more specific

    HashMap<String, String> headers = new HashMap<String, String>();

    // request.getURL() runs before the null check below, so request must be non-null whenever
    // includeRequestTarget is true.
    if (includeRequestTarget) {

      String method =
          includeRequestMethod ? request.getRequestMethod() : null;

      putRequestTarget(headers, method, request.getURL().toString());
    }

    if (request != null) {
      for (Map.Entry<String, List<String>> requestHeader : request.getRequestProperties()
                                                                  .entrySet()) {

        for (String requestHeaderValue : requestHeader.getValue()) {
          // Repeated values of one header are joined with ", ", e.g. Accept values "a" and "b"
          // become "a, b".
          String existingHeaderValue = headers.get(requestHeader.getKey());
          if (existingHeaderValue == null) {
            headers.put(requestHeader.getKey(), requestHeaderValue);
          } else {
            headers.put(requestHeader.getKey(), existingHeaderValue + ", " + requestHeaderValue);
          }
        }
      }
    }
    return headers;
  }

  public void putRequestTarget(Map<String, String> map,
                               String httpMethod,
                               String urlToDecode) throws Exception { // TODO this exception should be more specific

    if (httpMethod != null) {
      map.put("http-method", httpMethod);
    }

    // With a null URL only "http-method" is added, which is how signPost uses this method.
    if (urlToDecode == null) {
      return;
    }
    else {
      try {

        // The whole URL is percent-decoded before parsing, so the stored "uri" holds decoded
        // characters.
        urlToDecode = Uri.decode(urlToDecode);
        java.net.URL decodedURL = new URL(urlToDecode);

        String authority = decodedURL.getAuthority();

        String uri = urlToDecode.substring(
            urlToDecode.indexOf(authority) + authority.length());

        map.put("uri", uri);

      } catch (MalformedURLException ex) {
        AsdkLog.e(ex, "while trying to create URL object for %s", urlToDecode);
        throw ExceptionFactory.getInstance().newException(ExceptionCode.ILLEGAL_STATE,
                ex.getMessage());
      }
    }
  }

  public String buildPopForPost(Map<String, String> headerMap,
                                String jsonBody)
      throws Exception { // TODO this exception should be more specific

    AsdkLog.v("POST pop_sign headers : " + headerMap);
    AsdkLog.v("POST pop_sign body : " + jsonBody);

    String jwt = null;
    // The context comes from the global provider, not from the caller.
    Context context = AsdkContextProvider.context;
    if (context == null) {
      AsdkLog.d("buildPopForPost: Context is missing");
      // context is null on this path, so the message cannot be read from resources.
      throw ExceptionFactory.getInstance().newException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
              "Context should not be null");
    }

    // buildHashSource returns the joined header names as first and the message to hash as second;
    // only the message is hashed.
    Pair<String, String> headerKeysValues =
        httpUtils.buildHashSource(httpUtils.joinKeys(headerMap),
                                  httpUtils.joinValues(headerMap),
                                  jsonBody, false);

    String headerKeys = headerKeysValues.first;
    String message = headerKeysValues.second;

    // The message is replaced by its SHA-256 digest as 64 zero-padded lowercase hex digits.
    message = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, message);

    jwt = new DatPop(headerKeys,
                     message,
                     httpUtils.cacheDurationSeconds
        ).getJwt(context);

    AsdkLog.d("jwt built");

    return jwt;
  }

  /**
   * build Signing token for post
   *
   * @param headers headers of the request
   * @param body    body of the request
   * @return jwt
   * @throws Exception on error during signing
   */
  public String signPost(Map<String, String> headers, String body) throws Exception {
    String jwt = null;

    // First set the request target.
    putRequestTarget(headers, "POST", null);

    AsdkLog.v("POST pop_sign headers : "+ headers);
    AsdkLog.v("POST pop_sign body : "+ body);

    // The global context is passed on without a null check here.
    jwt = httpUtils.buildPopWithBase64(headers, body, AsdkContextProvider.context);

    return jwt;
  }
}
