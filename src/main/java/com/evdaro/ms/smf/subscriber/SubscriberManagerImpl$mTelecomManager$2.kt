/*
 * Supplies an HfaController on demand, created by CarrierIdResolver from the application context
 * and the manager's subscriptionId, which is read at each invoke.
 */
package com.evdaro.ms.smf.subscriber

import android.content.Context
import app.carrier.CarrierIdResolver
import app.carrier.HfaController

internal class TelecomManagerProvider(
        private val context: Context,
        private val subscriberManager: SubscriberManagerImpl
) : Function0<HfaController> {
    override fun invoke(): HfaController = CarrierIdResolver.create(context.applicationContext,
            subscriberManager.subscriptionId
    )
}
