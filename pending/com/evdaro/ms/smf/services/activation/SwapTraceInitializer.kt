package com.evdaro.ms.smf.services.activation

import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.session.gauges.GaugeManager

object SwapTraceInitializer : Function0<Trace> {
    /**
     * Builds the trace named "swap_trace" after running the a_2 setup call.
     */
    override fun invoke(): Trace {
        kd.a_2.a()
        return Trace("swap_trace", td.f_2.K, j8.i_2(), ld.a_2.a(), GaugeManager.getInstance())
    }
}
