/*
 * Runs queued TaskRunner objects one at a time on a background thread that starts when this object
 * is first used, and reports each runner's progress as StatusEvents on a shared TaskBus.
 * Enqueueing publishes InQueue before adding the runner to the queue. The thread then publishes
 * Running, Finished or Crashed, then InOutQueue, and finally sends an OperationDoneEvent.
 * Subscribers choose event ids and receive matching events on the main dispatcher.
 */
package com.valsaro.datsdk.kiss

import android.os.Looper
import com.google.gson.Gson
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

object KissProcessor {
    private val eventBus: TaskBus = TaskBus()
    /**
     * 99 is only the starting capacity, since the queue grows as needed; runners are taken in
     * priority order, not in arrival order.
     */
    private val taskQueue = PriorityBlockingQueue<TaskRunner>(99)
    private var threadCount = 0;
    val gson: Gson = Gson()

    public fun publish(event: StatusEvent) {
        eventBus.send(event)
    }

    fun enqueue(runner: TaskRunner) {
        publish(StatusEvent(runner.className, RunState.InQueue.name))
        taskQueue.add(runner)
    }

    // Matching events are delivered on the main dispatcher
    public fun subscribe(subs: (KissEvent) -> Unit, events: Set<Int>): Job {
        return eventBus.subscribe({ event -> events.contains(event.eventType) }, Dispatchers.Main, subs)
    }

    private class ProcessorThread : Runnable {
        init {
            val thread = Thread(this)
            thread.start()
            Thread.currentThread().name = "KissProcessor-" + (threadCount++)
        }

        override fun run() {
            // Gives this thread a Looper so code run by tasks can use one.
            Looper.prepare()
            AsdkLog.d("KissProcessor: Starting Processor on Thread: " + Thread.currentThread().name)
            val busName = ProcessorThread::class.java.simpleName
            Thread.currentThread().name = busName
            while (true) {
                // Blocks until a runner is queued, so the loop is idle while the queue is empty.
                val g = taskQueue.take()

                AsdkLog.d(" <----------------- Start Operation ${g.className}: ----------------->")

                eventBus.run {
                    // Gives the runner this bus before it runs, so it can publish its own events.
                    g.bus = this
                    KissProcessor.publish(StatusEvent(g.className, RunState.Running.name))
                    try {
                        g.run()
                        KissProcessor.publish(StatusEvent(g.className, RunState.Finished.name))
                        g.onStart()
                    } catch (e: Exception) {
                        // Keeps the exception in the runner's data map so it still travels with
                        // the OperationDoneEvent.
                        g.data["task uncaught exception"] = e
                        AsdkLog.e("StackTrace Below:")
                        e.printStackTrace()
                        KissProcessor.publish(StatusEvent(g.className, "${RunState.Crashed.name}: ${e.message}"))
                    }

                    KissProcessor.publish(StatusEvent(g.className, RunState.InOutQueue.name))
                    send(OperationDoneEvent(g))
                }
                AsdkLog.d(" <----------------- End Operation ${g.className}: ----------------->")
            }
        }
    }

    /**
     * The object's first use starts the single processor thread, so queued runners never run in
     * parallel.
     */
    init {
        val processorThread = ProcessorThread()
    }
}
