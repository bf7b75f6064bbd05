package kotlinx.coroutines

import com.valsaro.popsigning.ContextUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Coroutine support API.
 */
internal object CoroutineSupport {
    // unset, empty or "on" enables the scheduler, "off" disables it
    @JvmField
    val USE_SCHEDULER: Boolean = when (val value = ContextUtils.systemProp("kotlinx.coroutines.scheduler")) {
        // An empty value counts as "on". Any other unknown value makes initialization of this
        // object fail.
        null, "", "on" -> true
        "off" -> false
        else -> error("System property 'kotlinx.coroutines.scheduler' has unrecognized value '$value'")
    }

    /**
     * Combines the scope's context with [context] and adds [Dispatchers.Default]
     * when the result is not it and has no [ContinuationInterceptor].
     */
    @JvmStatic
    fun newCoroutineContext(coroutine: CoroutineScope, context: CoroutineContext): CoroutineContext {
        val combined = coroutine.coroutineContext + context
        // Default is added only when neither context supplies an interceptor, so an explicit
        // dispatcher always wins.
        return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) {
            combined + Dispatchers.Default
        } else {
            combined
        }
    }

    /**
     * Looks for an [UndispatchedCoroutine] among the caller frames, stopping at a [DispatchedCoroutine],
     * and stores [context] and [value] in it.
     */
    @JvmStatic
    fun attachProbeState(completion: Continuation<*>, context: CoroutineContext, value: Any?): UndispatchedCoroutine<*>? {
        // Returns null unless completion exposes caller frames and the context carries
        // UndispatchedMarker.
        if (completion !is CoroutineStackFrame) return null
        context[UndispatchedMarker] ?: return null
        var frame: CoroutineStackFrame = completion
        var undispatched: UndispatchedCoroutine<*>? = null
        // The walk starts at the caller of completion. It ends at the first UndispatchedCoroutine,
        // a DispatchedCoroutine or the end of the chain, and state is stored only in the first
        // case.
        while (frame !is DispatchedCoroutine<*>) {
            frame = frame.callerFrame ?: break
            if (frame is UndispatchedCoroutine<*>) {
                undispatched = frame
                break
            }
        }
        return undispatched?.also {
            it.savedContext = context
            it.savedOldValue = value
        }
    }
}
