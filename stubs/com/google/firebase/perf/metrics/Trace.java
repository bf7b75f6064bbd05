// Stands in for Firebase Performance's custom trace (not served): timing, attributes and counters in memory.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.FirebasePerformance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Trace {
    private final String name;
    private final FirebasePerformance owner;
    private final Map<String, String> attributes = new ConcurrentHashMap<>();
    private final Map<String, Long> metrics = new ConcurrentHashMap<>();
    private long startedAt = -1;
    private long stoppedAt = -1;

    public Trace(String name, FirebasePerformance owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void start() {
        if (startedAt < 0) startedAt = System.currentTimeMillis();
    }

    public void stop() {
        if (startedAt >= 0 && stoppedAt < 0) {
            stoppedAt = System.currentTimeMillis();
            owner.finishedTraces.add(this);
        }
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        metrics.merge(metricName, incrementBy, Long::sum);
    }

    public long getLongMetric(String metricName) {
        return metrics.getOrDefault(metricName, 0L);
    }

    public long getDurationMs() {
        return stoppedAt < 0 ? -1 : stoppedAt - startedAt;
    }
}
