/*
 * Runs queued operations on background threads and reports each outcome to the operation's
 * emitter. Every Worker2 thread loops: it takes a RequestState from the shared operationQueue and
 * calls its callable. It then sends onNext followed by onComplete for a non-null result, or
 * onError for a null result or a thrown exception. The queue and activeKeys sit in the companion
 * object, so all workers share them.
 */
package io.broker

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.system.DNSLookupFailure
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import errors.ExceptionFactory
import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet
import java.util.concurrent.ArrayBlockingQueue

class IOBroker private constructor(workerCount: Int) {
    var workers: ArrayList<Worker2>? = ArrayList(workerCount)

    /**
     * Workers start at construction, on threads named a_0, a_1 and so on.
     */
    init {
        for (i in 0 until workerCount) {
            val worker = Worker2()
            workers!!.add(worker)
            val t = Thread(worker)
            t.name = "a_$i"
            t.start()
        }
    }

    inner class Worker2 : Runnable {
        var running = true
        override fun run() {
            while (running) {
                // Blocks until an operation is queued.
                val op = operationQueue.take()
                try {
                    AsdkLog.d("Starting Op:    " + op.name)
                    val st = System.currentTimeMillis()
                    // A missing callable yields null and so ends up on the NULL_VALUE error path.
                    val resp = op.callable?.call()
                    op.result = resp
                    // A disposed subscriber is not sent the outcome
                    val disposed = op.emitter?.isDisposed == true
                    if (disposed) {
                        AsdkLog.d("Emitter disposed for operation: " + op.name)
                    } else if (resp != null) {
                        AsdkLog.d("onNext emitter is null: ${op.emitter==null}")
                        if (op.emitter != null) op.emitter?.onNext(op.result!!)

                        if (op.emitter != null) op.emitter?.onComplete()
                    } else {
                        AsdkLog.d("onError emitter is null: ${op.emitter==null}")
                        if (op.emitter != null) op.emitter?.onError(ASDKException(ExceptionCode.NULL_VALUE.error_code, "Null response for operation: " + op.name))
                    }
                    AsdkLog.d("ReqTime: ${System.currentTimeMillis() - st}")
                } catch (e: DNSLookupFailure){
                    e.setMessage("Operation: '${op.name}' " + e.message)
                    op.emitter?.onError(e)
                    AsdkLog.e("IOBroker: $e")
                } catch (e: Exception) {
                    val opName = op.name
                    val msg = if (e.localizedMessage != null) {
                        "An '${e.javaClass.simpleName}':'${e.localizedMessage}' error occurred in operation: '${opName}."
                    } else {
                        "An '${e.javaClass.simpleName}' error occurred in operation: '${opName}."
                    }
                    val error = ExceptionFactory.getInstance().createException(ExceptionCode.UNKNOWN_OPERATION_FAILURE, msg)
                    op.emitter?.onError(error)
                    AsdkLog.e("IOBroker: $e")
                }

                // This sits outside the try, so a flagged name is freed after success and failure
                // alike.
                if (op.removeKey) {
                    op.name?.let {
                        activeKeys.remove(it)
                    }
                }
                AsdkLog.d("Ending Operation: ${op.name}")
            }
        }
    }

    companion object {
        val operationQueue = ArrayBlockingQueue<RequestState>(150)
        private var current: IOBroker? = null
        val INSTANCE: IOBroker? = null

        /**
         * The broker and its two worker threads are created on the first call.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): IOBroker = current ?: IOBroker(2).also { current = it }

        /**
         * A synchronized view, since several worker threads remove names from it.
         */
        val activeKeys: SortedSet<String> = Collections.synchronizedSortedSet(TreeSet())
    }
}
