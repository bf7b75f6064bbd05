/*
 * Sends the enrichment request as a POST of the request's JSON with its OAuth headers to the
 * configured enrichment URL, and pairs the sent body with the reply for DatResponseMapper.
 */
package com.valsaro.datsdk;

import android.util.Pair;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.networkhandler.operations.NetworkCallable;

import app.net.AppConfig;
import app.network.model.NetworkDetailsRequest;
import errors.ExceptionFactory;
import io.reactivex.functions.Function;
import okhttp3.Response;

public final class NetworkDetailsMapper implements Function<NetworkDetailsRequest, Pair<String, Response>> {
    public final EnrichedDatManager owner;

    public NetworkDetailsMapper(EnrichedDatManager owner) {
        this.owner = owner;
    }

    @Override
    public final Pair<String, Response> apply(NetworkDetailsRequest networkDetailsRequest) throws ASDKException {
        String url = owner.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_ENRICHMENT");
        String body = networkDetailsRequest.toJson();
        Response response = (Response) new NetworkCallable<Response>()
                .applyHeaders(networkDetailsRequest.oauthHeaders)
                .applyUrl(url)
                .applyRequestMethod("POST")
                .applyPayload(body)
                .call();
        // A null reply from the network call is treated as no network and raised as a NO_NETWORK
        // exception.
        if (response == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
        }
        // The request body goes first; DatResponseMapper passes it to RemReporter.parseApiResponse
        // alongside the reply body.
        return Pair.create(body, response);
    }
}
