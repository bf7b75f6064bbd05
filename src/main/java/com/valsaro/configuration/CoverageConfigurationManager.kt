/*
 * Schedules a daily configuration download through WorkManager and relays each response that the
 * repository publishes into an RxJava subject for subscribers. Construction runs three steps in
 * order. It enqueues the periodic work, attaches a permanent observer to the repository's LiveData
 * on the main dispatcher, and installs a global RxJava error handler. A PublishSubject does not
 * replay, so subscribers only receive responses emitted after they subscribe.
 */
package com.valsaro.configuration

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse
import com.valsaro.configuration.repository.ConfigurationRepository
import com.valsaro.configuration.repository.DownloadWorker
import android.util.Log
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CoverageConfigurationManager(context: Context) {

    var publishSubject: PublishSubject<ConfigurationNetworkResponse> = PublishSubject.create<ConfigurationNetworkResponse>()

    /**
     * Reads publishSubject on every access, so reassigning publishSubject changes what later
     * readers of this property receive.
     */
    val defaultConfiguration: PublishSubject<ConfigurationNetworkResponse> get() = publishSubject

    init {
        initializeWorkManger(context)
        observeConfiguration()
        initRxErrorHandler()
    }

    private fun initRxErrorHandler() {
        // Replaces any global handler already installed for the process, so undeliverable errors
        // are logged by handleRxError instead.
        RxJavaPlugins.setErrorHandler(::handleRxError)
    }

    private fun initializeWorkManger(context: Context) {
        val workManager = WorkManager.getInstance(context)
        val periodicRequest = getPeriodicRequest()
        // KEEP leaves an already scheduled job under this name untouched, so building this class
        // again does not reset the 24-hour cycle.
        workManager.enqueueUniquePeriodicWork(DownloadWorker::class.java.getName(), ExistingPeriodicWorkPolicy.KEEP, periodicRequest)
    }

    private fun observeConfiguration() {
        // LiveData requires observeForever to be called on the main thread, and this observer is
        // never removed.
        GlobalScope.launch(Dispatchers.Main) {
            ConfigurationRepository.getInstance().responses.observeForever(Observer<Any> { result ->
                result as ConfigurationNetworkResponse
                publishSubject.onNext(result)

            })
        }
    }

    /**
     * A worker retry waits 30 s first, and the wait then doubles on each further retry, e.g. 60 s
     * and then 120 s.
     */
    open fun getPeriodicRequest(): PeriodicWorkRequest {
        val request: PeriodicWorkRequest = PeriodicWorkRequest.Builder(DownloadWorker::class.java, 24, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .build()

        return request;
    }

    companion object {
        /** Errors that reach RxJava's global handler (undeliverable ones) are logged, not rethrown. */
        @JvmStatic
        fun handleRxError(e: Throwable) {
            Log.w("CoverageConfiguration", "Undeliverable Rx error: " + e.localizedMessage)
        }
    }

}
