/*
 * Broadcasts events to every subscriber, running sends and subscriber loops as coroutines on one
 * dedicated executor thread. Each subscriber opens its own subscription and receives only events
 * sent after it subscribed. It skips items its filter rejects and waits for each callback on the
 * given dispatcher before taking the next item.
 */
package com.valsaro.datsdk.kiss.bus

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class EventBroadcastChannel<T> : CoroutineScope {
    override val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * With a capacity of 1, a send suspends while any subscriber's buffer is full, so one slow
     * subscriber holds back later events for everyone.
     */
    private val channel : BroadcastChannel<T> = BroadcastChannel( capacity = 1 )
    /**
     * The send runs in a launched coroutine, so the caller returns at once even if the channel is
     * full.
     */
    fun send( event: T){        launch( context = coroutineContext ){
            channel.send(event)
        }}

    fun subscribe(filter: ((T) -> Boolean)?, scheduler: CoroutineDispatcher, subs: (T) -> Unit): Job = launch {
        channel.consumeEach { item ->
            if (filter == null || filter(item)) {
                withContext(scheduler) {
                    subs(item)
                }
            }
        }
    }
}
