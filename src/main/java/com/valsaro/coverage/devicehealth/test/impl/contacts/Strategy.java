package com.valsaro.coverage.devicehealth.test.impl.contacts;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Picks the handler registered for a key, or the default handler when none is. */
public class Strategy<K, V> {
    private final Map<K, V> strategies = new HashMap<>();
    private V defaultStrategy;

    public void addStrategy(K key, V strategy) {
        strategies.put(key, strategy);
    }

    public void setDefaultStrategy(V strategy) {
        defaultStrategy = strategy;
    }

    public V getDefaultStrategy() {
        return defaultStrategy;
    }

    public Collection<V> values() {
        return strategies.values();
    }

    public V getStrategyOrDeafault(K key) {
        V strategy = strategies.get(key);
        return strategy != null ? strategy : defaultStrategy;
    }
}
