/*
 * A singleton Function0; each call creates a new Firebase Performance trace that has not been
 * started yet.
 */
package com.evdaro.ms.smf.services.activation

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

object SwapTraceInitializer : Function0<Trace> {
    /**
     * Builds the trace named "swap_trace".
     */
    override fun invoke(): Trace = FirebasePerformance.getInstance().newTrace("swap_trace")
}
