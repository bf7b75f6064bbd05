package com.valsaro.commonssdk

import kotlinx.coroutines.flow.FlowCollector

// Emits a caught throwable downstream as a failure result.
suspend fun FlowCollector<FlowResult<Any>>.emitFailure(e: Throwable) {
    // The caller must pass an Exception; any other Throwable makes this cast throw
    // ClassCastException.
    this.emit(FlowResult.Failure(e as Exception))
}
