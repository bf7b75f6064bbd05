/*
 * Background worker that, on the IO dispatcher, goes through every active SIM subscription and
 * runs the SmfHelper app check for each one whose GID1 matches a prefix. It passes the hard-check
 * flag from its input data to that check and returns success whatever the checks report.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import android.telephony.SubscriptionManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import helper.SmfHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class DegWork(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val subscriptionManager by lazy { context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager? }
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        // A missing key defaults to false, so the check is not a hard check unless the caller set
        // it.
        val hardCheck = inputData.getBoolean("com.evdaro.ms.smf.services.extra.HARD_CHECK", false)

        // If the subscription service or its list is null, no check runs and the worker still
        // succeeds.
        subscriptionManager?.activeSubscriptionInfoList?.forEach {
            val subId = it.subscriptionId
            Timber.d("subscriptionId=%s", subId)

            val simCredentials = SimIdentityReader.getInstance(context, subId)
            // The status check only runs for SIMs whose GID1 carries this prefix.
            if (simCredentials.getGid1().orEmpty().startsWith("000001")) {
                val workflow = SmfHelper[context, subId]
                // The result is only logged and does not change the worker's Result.
                val result = workflow.checkApps(null, hardCheck)
                Timber.i("JS: Completed DSC with result=%s", result)
            }
        }

        Result.success()
    }
}
