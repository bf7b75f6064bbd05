// Stands in for Firebase Performance Monitoring (not served): custom traces are kept in memory.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    /** Traces that were stopped, oldest first. */
    public final List<Trace> finishedTraces = new CopyOnWriteArrayList<>();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace(name, this);
    }
}
