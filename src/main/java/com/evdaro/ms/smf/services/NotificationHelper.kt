/*
 * Builds service notifications on a minimum-importance channel, creating that channel the first
 * time it is missing. buildNotification fetches the NotificationManager from the passed context
 * once and caches it in the field, looks the channel up by its fixed ID, and returns a builder
 * bound to the same ID. When no manager can be obtained it returns null, so callers must handle a
 * null builder.
 */
package com.evdaro.ms.smf.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import com.valsaro.ms.smf.carrierhub.R
import timber.log.Timber

class NotificationHelper(context: Context) : ContextWrapper(context) {
    var notificationManager: NotificationManager? = null
    /**
     * Read from string resources when the helper is constructed, so the wrapped context must
     * already be able to resolve resources then.
     */
    val channelName = getString(R.string.channel_name)

    /**
     * The manager and the builder come from c, while the channel name and title come from the
     * wrapped context.
     */
    fun buildNotification(c: Context,message: String): Notification.Builder? {
        if (notificationManager == null) {
            notificationManager =
                c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }
        var success = false
        if (notificationManager != null) {
            val notifyChannel =
                notificationManager!!.getNotificationChannel("com.evdaro.ms.smf.services")
            // Importance and lock-screen visibility are set only when the channel is created; an
            // existing channel is left exactly as found.
            if (notifyChannel == null) {
                val notificationChannel =
                    NotificationChannel(
                        "com.evdaro.ms.smf.services", channelName,
                        NotificationManager.IMPORTANCE_MIN
                    )
                // VISIBILITY_PRIVATE keeps the message text off a secure lock screen.
                notificationChannel.lockscreenVisibility =
                    Notification.VISIBILITY_PRIVATE
                notificationManager!!.createNotificationChannel(notificationChannel)
                Timber.d("createChannel(): Channel ID created ")
            } else {
                Timber.d("createChannel(): Channel ID already exists: %s", notifyChannel)
            }
            success = true
        } else {
            Timber.d("createChannel(): notification mManager doesn't exist")
        }
        return if (success)
            Notification.Builder(c, "com.evdaro.ms.smf.services")
                .setContentTitle(getString(R.string.notify_title_service))
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_stat_notify_service)
                .setAutoCancel(true)
        else null
    }
}
