/*
 * Delivers FlowResult values to all current collectors of flow, emitting each one from a coroutine
 * on its own named thread.
 */
package com.valsaro.datsdk.kiss.bus

import com.valsaro.commonssdk.FlowResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class SharedEventFlow<T>( threadName:String ) {
    /**
     * No replay or buffer: emit waits until every collector receives the value, and a value sent
     * with no collectors is dropped.
     */
    private val sharedFlow : MutableSharedFlow<FlowResult<T>> = MutableSharedFlow<FlowResult<T>>()
    private val scope:CoroutineScope = CoroutineScope(newSingleThreadContext(threadName))
    val flow : SharedFlow<FlowResult<T>> = sharedFlow.asSharedFlow()
    /**
     * Returns before the value is emitted.
     */
    fun broadcast(obj:FlowResult<T>){
        scope.launch {
            sharedFlow.emit(obj)
        }
    }

}
