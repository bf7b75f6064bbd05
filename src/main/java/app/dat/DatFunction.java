/*
 * Holds the steps of the DAT token flow that take one input. Type 0 pairs a string with a
 * response, type 1 turns a device-details response into parsed details after clearing stored
 * tokens, and every other type acts as an error handler. That handler completes empty on duplicate
 * operations, resets the key material and retries the token fetch once on a missing-record or
 * decrypt error, and otherwise re-emits the error.
 */
package app.dat;

import android.util.Pair;

import com.valsaro.datsdk.BaseDatManager;
import com.valsaro.datsdk.DatTokenAgent;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;

import dat.DatStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import errors.ExceptionFactory;



import java.io.IOException;

import app.net.AppConfig;


import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves several roles. The type field picks the behaviour of apply, and payload
 * is cast to whatever that type needs, so a mismatched pair fails with ClassCastException.
 */
public final class DatFunction implements Function<Object, Object> {

  public final int type;
  public final Object payload;

  public DatFunction(Object payload, int type) {
    this.type = type;
    this.payload = payload;
  }

  public Object apply(Object object) throws ASDKException, IOException, JSONException {
    switch (type) {
      case 0:
        return Pair.create((String) payload, (Response) object);
      case 1:
        DatTokenAgent datTokenAgent = (DatTokenAgent) payload;
        Response response = (Response) object;
        // Only status 200 counts as success; a 201 or 204 response falls through to the exception
        // below.
        if (response.code() == 200) {
          // The stored token entries for the current baseUrl are removed before the body is read,
          // so they are gone even if reading or parsing fails.
          datTokenAgent.storage.remove("com.valsaro.datsdk_aka_token_info_list");
          DatStorage datStorage = datTokenAgent.storage;
          AppConfig appConfig = AppConfig.INSTANCE;
          datStorage.remove(DatStorage.datTokenKey(appConfig.baseUrl));
          datStorage.remove(DatStorage.akaTokenKey(appConfig.baseUrl));
          datStorage.remove(DatStorage.akaTokenTimeKey(appConfig.baseUrl));
          ResponseBody body = response.body();
          String bodyString = body.string();
          String instance = appConfig.baseUrl;
          return datTokenAgent.parseDeviceDetails(bodyString, instance);
        }
        // The status is looked up as a string, so a 404 becomes ExceptionCode.get("404"), and the
        // response message goes with it.
        throw ExceptionFactory.getInstance()
            .createHttpException(ExceptionCode.get(String.valueOf(response.code())), response.message());
      default: {
        BaseDatManager datManager = (BaseDatManager) payload;
        Throwable error = (Throwable) object;
        Observable<Object> result;
        // A duplicate-operation error, thrown directly or as the cause, skips all recovery below
        // and completes empty.
        if (!(error instanceof DuplicateNetworkOperationException)
            && !(error.getCause() instanceof DuplicateNetworkOperationException)) {
          // A bad request is recognised either by its type or by an ASDKException whose code
          // equals BAD_REQUEST, and its message must contain "error_code" because it is then
          // parsed as JSON.
          if ((error instanceof BadRequestException || (error instanceof ASDKException
              && ExceptionCode.BAD_REQUEST.error_code.equals(((ASDKException) error).getCode())))
              && error.getMessage() != null
              && error.getMessage().contains("error_code")) {
            // A message that contains "error_code" but is not a JSON object makes this line throw
            // JSONException out of apply.
            String errorCode = new JSONObject(error.getMessage()).getString("error_code");
            if (errorCode.contains("RECORD_NOT_FOUND") || errorCode.contains("DECRYPT_ERROR")) {
              // The server no longer knows the device key: start over with a fresh key pair.
              KeyAgent keyAgent = KeyAgentImpl.getInstance();
              AppConfig appConfig = AppConfig.INSTANCE;
              // The new DH public key is put into AppConfig before the stored key pair, server key
              // and tokens are cleared.
              appConfig.dhPublicKey = keyAgent.encodeDHPublicKey("NODE_JS_COMPATIBLE");
              keyAgent.clearDHKeyPairFromSharedPrefs(datManager.context);
              datManager.storage.remove("com.valsaro.datsdk_server_pub_key");
              DatStorage datStorage = datManager.storage;
              datStorage.remove(DatStorage.datTokenKey(appConfig.baseUrl));
              datStorage.remove("com.valsaro.datsdk_EnrichedToken");
              datStorage.remove("com.valsaro.datsdk_dat_token");
              // The counter is static and is not reset here, so going from 0 to 1 allows one
              // refetch; every later missing-record or decrypt error goes on to the error paths
              // below.
              int retryCount = BaseDatManager.retryCount;
              if (retryCount <= 0) {
                retryCount++;
                BaseDatManager.retryCount = retryCount;
                return datManager.fetchDatToken();
              }
              String message = error.getMessage();
              // Once the retry is used up, an ASDKException whose JSON message has
              // error_description is re-emitted with the same code and just the description as its
              // message.
              if (error instanceof ASDKException && message != null
                  && message.contains("error_description")) {
                String description = new JSONObject(message).getString("error_description");
                ASDKException describedError =
                    new ASDKException(((ASDKException) error).getCode(), description);
                return Observable.error(describedError);
              }
              return Observable.error(error);
            }
          }
          // Bad requests with any other error code, and all errors that are not bad requests, are
          // re-emitted unchanged.
          result = Observable.error(error);
        } else {
          result = Observable.empty();
        }
        return result;
      }
    }
  }
}
