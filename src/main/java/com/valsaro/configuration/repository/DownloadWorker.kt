/*
 * Background job that performs one configuration download, publishes the response, and tells
 * WorkManager whether to succeed, retry or stop.
 */
package com.valsaro.configuration.repository

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

class DownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val tag = DownloadWorker::class.simpleName

    override suspend fun doWork(): ListenableWorker.Result {

        try {
            val response = ConfigurationRepository.getInstance().networkManager.fetchConfiguration()

            ConfigurationRepository.getInstance().responses.postValue(response)
            val payload = "Config payload " + response.payload

            // The response is posted before this check, so observers still receive it when
            // runAttemptCount reaches 3. The work then fails whatever the status code.
            if (runAttemptCount >= 3) {
                return ListenableWorker.Result.failure()
            }
            // Only HTTP 200 counts as success, and any other code, such as 404, schedules a retry.
            return if (response.httpResponseCode == 200) {
                ListenableWorker.Result.success()
            } else {
                ListenableWorker.Result.retry()
            }
        } catch (error: Exception) {
            // Exceptions also lead to a retry, and this path skips the attempt-count limit.
            return ListenableWorker.Result.retry()
        }
    }

}
