package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import throwing.functions.ThrowingFunction;

import fusion.FuseToAsyncSingle;

import handlers.MarkerHandler;
import handlers.NetworkDetailsCall;

import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleToObservable;

import lambdas.CallbackLambdas;
import lambdas.ConsumerLambdas;
import lambdas.ResultLambdas;

import app.misc.Marker2;

import app.network.model.NetworkDetailsRequest;

import okhttp3.Response;

import reactive.SingleValue;

/**
 * Runs the network-details request and blocks until it yields the request identifier and response.
 */
public final class NetworkDetailsMapper implements ThrowingFunction<NetworkDetailsRequest, Pair<String, Response>> {
    public final EnrichedDatManager owner;

    public NetworkDetailsMapper(EnrichedDatManager owner) {
        this.owner = owner;
    }

    @Override
    public final Pair<String, Response> apply(NetworkDetailsRequest networkDetailsRequest) {
        Marker2 marker = new Marker2();
        Context context = owner.context;
        NetworkDetailsCall call = new NetworkDetailsCall(networkDetailsRequest, context);
        SingleCreate create = new SingleCreate<>(call);
        // The marker handler runs when the call finishes, whether it succeeded or failed.
        SingleValue single = new io.reactivex.internal.operators.single.b_2<>(create, ConsumerLambdas.ON_NETWORK_DETAILS)
                .doFinally(new MarkerHandler(marker, 1));
        io.reactivex.internal.operators.single.a_2 withCallback =
                new io.reactivex.internal.operators.single.a_2<>(single, CallbackLambdas.NETWORK_DETAILS_ERROR);
        io.reactivex.internal.operators.single.b_2 mapped =
                new io.reactivex.internal.operators.single.b_2<>(withCallback, ResultLambdas.NETWORK_DETAILS_RESULT);
        // Waits for the request to finish
        return (Pair) ((Object) mapped instanceof FuseToAsyncSingle
                ? ((FuseToAsyncSingle) (Object) mapped).fuse()
                : new SingleToObservable<>(mapped)).blockingFirst();
    }
}
