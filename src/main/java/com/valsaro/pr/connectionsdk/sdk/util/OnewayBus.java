package com.valsaro.pr.connectionsdk.sdk.util;

import com.valsaro.pr.connectionsdk.sdk.TmoConsumer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Debug bus: posts go one way, from the SDK to every subscriber.
 */
public class OnewayBus {
    public final CopyOnWriteArrayList<TmoConsumer<Object>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(TmoConsumer<Object> subscriber) {
        subscribers.add(subscriber);
    }

    public void unsubscribe(TmoConsumer<Object> subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object message) {
        for (TmoConsumer<Object> subscriber : subscribers) {
            subscriber.accept(message);
        }
    }
}
