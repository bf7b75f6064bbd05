package com.evdaro.ms.smf.subscriber

import android.content.Context
import oauth.OAuthToken

/** The subscriber calls of the activation flow: the code message, the device swap and add-ons. */
interface SubscriberManager {
    fun sendMessage(token: OAuthToken, mdn: String, message: String, useOta: Boolean): Boolean

    fun swapSubscriber(token: OAuthToken, subscriber: SubscriberInfo, imei: String?, iccid: String?, useOta: Boolean): Boolean

    fun addSoc(token: OAuthToken, mdn: String?, soc: SocInfo, useOta: Boolean): SocOrderResult?

    companion object {
        @JvmStatic
        fun create(context: Context, subscriptionId: Int?): SubscriberManager = SubscriberManagerImpl.create(context, subscriptionId)
    }
}
