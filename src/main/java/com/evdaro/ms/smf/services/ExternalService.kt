/*
 * Bound service that lets other apps send requests through a Messenger. onCreate wraps a
 * ServiceHandler in that Messenger and takes the shared SmfRequestProcessor. On Android O and
 * later, onBind first moves the service to the foreground with a notification titled with the
 * caller's label, and hands out the binder only if that works. Each incoming message gets the
 * caller's uid stamped in sendMessageAtTime. It may also get a token from NativeHelper, and it is
 * copied to the processor's handler when it carries a replyTo. A failed bind or an unbind runs
 * cleanupNotification, which removes the foreground notification and stops the service.
 */
package com.evdaro.ms.smf.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.valsaro.ms.smf.carrierhub.R
import app.prefs.SmfRequestProcessor
import reporting.ErrorReporter.Companion.reportExceptionCompact
import reporting.ErrorReporter.Companion.reportIfUninitialized
import reporting.ErrorReporter.Companion.reportMessage
import timber.log.Timber
import java.lang.ref.WeakReference

class ExternalService : Service() {

    /**
     * The service is held only weakly, so queued messages do not keep it reachable; once it is
     * collected, handleMessage drops every message.
     */
    internal class ServiceHandler(service: ExternalService) : Handler() {
        private val serviceRef: WeakReference<ExternalService> = WeakReference(service)
        override fun handleMessage(msg: Message) {
            val service = serviceRef.get() ?: return
            if (msg.data == null) {
                return
            }
            // When the caller asks for the token, it is read from NativeHelper. If the native code
            // is not linked, an empty string is stored and the failure is reported, so forwarding
            // still goes ahead.
            if (msg.data.getBoolean("smf_use_chub_token")) {
                val token = try {
                    NativeHelper.getString(service, 5)
                } catch (ex: UnsatisfiedLinkError) {
                    Timber.i("unable to read chub token")
                    reportMessage("SMF_" + ExternalService::class.java.simpleName, "unable to read chub token")
                    ""
                }
                msg.data.putString("smf_chub_token", token)
            }
            Timber.d("handleMessage(): data = %s", msg.data)
            if (msg.replyTo == null) {
                // Replies cannot be sent without a replyTo set.
                return
            }
            // Forward the message to another handler.
            val newMsg = Message.obtain()
            // A fresh Message is needed because the Looper recycles msg once handleMessage
            // returns. copyFrom carries over the data bundle and replyTo, so the processor can
            // answer the original caller.
            newMsg.copyFrom(msg)
            // If serviceBridge or its handler is null, the copy is silently dropped.
            service.serviceBridge?.handler?.sendMessage(newMsg)
        }

        /**
         * Messages sent through the Messenger reach this override inside the binder call, so
         * Binder.getCallingUid gives the remote caller's uid. That uid is added as smf_uid before
         * the message is queued. Returning false rejects the message without queuing it.
         */
        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
            Timber.d("sendMessageAtTime(): %s", msg.what)
            val data = msg.data ?: return false
            val uid = Binder.getCallingUid()
            Timber.d("sendMessageAtTime(): Adding uid to request: %s", uid)
            data.putInt("smf_uid", uid)
            msg.data = data
            return super.sendMessageAtTime(msg, uptimeMillis)
        }
    }

    /**
     * Set in onCreate; the handler forwards caller messages to this processor's handler.
     */
    var serviceBridge: SmfRequestProcessor? = null
    private var notificationHelper: NotificationHelper? = null
    /**
     * Created in onCreate; its binder is what onBind returns to clients.
     */
    private var messenger: Messenger? = null

    override fun onBind(intent: Intent): IBinder? {
        // If the label is null or empty, the package name is used, and an empty string if both are
        // missing; for example, label "" and package "x.y" gives "x.y".
        val todoAppFriendlyName = when (val appLabel = intent.getStringExtra("com.evdaro.ms.smf.services.extra.APP_LABEL")) {
            null, "" -> intent.getStringExtra("com.evdaro.ms.smf.services.extra.PACKAGE_NAME") ?: ""
            else -> appLabel
        }
        Timber.d("onBind()")
        val title = String.format(resources.getString(R.string.notify_text_service), todoAppFriendlyName)
        var success = true
        // Below Android O the foreground step is skipped and success stays true, so the binder is
        // returned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                //Launching process on the Foreground
                val helper = NotificationHelper(this)
                notificationHelper = helper
                val notificationBuilder = helper.buildNotification(this, title)
                // A null builder counts as a failure, the same as an exception.
                if (notificationBuilder != null) {
                    val notification = notificationBuilder.build()
                    notification.flags = Notification.FLAG_AUTO_CANCEL
                    // The notification id is the class object's hashCode; cleanupNotification
                    // searches for that same id among the active notifications.
                    startForeground(ExternalService::class.java.hashCode(), notification)
                    Timber.d(
                        "goForeground(): Context %s ID is %s and Notification is %s",
                        this,
                        ExternalService::class.java.hashCode(),
                        notification
                    )
                } else {
                    success = false
                }
            } catch (ex: Exception) {
                Timber.d(ex, "goForeground(): Start Foreground Failed with exception ")
                success = false
                reportExceptionCompact("SMF_" + ExternalService::class.java.simpleName, ex)
            }
        }
        // On failure the client gets a null binder, and the service removes its notification and
        // stops itself.
        return if (success) {
                messenger?.binder
            } else {
                cleanupNotification()
                null
            }
    }

    override fun onCreate() {
        super.onCreate()
        reportIfUninitialized()
        Timber.d("onCreate()")
        // This replaces the process-wide default handler, so it affects every thread in the
        // process, not only this service.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
        messenger = Messenger(ServiceHandler(this))
        serviceBridge = SmfRequestProcessor.getInstance(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy()")
    }

    override fun onUnbind(intent: Intent): Boolean {
        Timber.d("onUnbind")
        cleanupNotification()
        // Returning true asks the system to call onRebind when clients bind again after all of
        // them have unbound.
        return true
    }

    public fun cleanupNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // activeFound stays false if notificationHelper or its NotificationManager is null,
            // which also leads to the wait below.
            var activeFound = false
            val idToFind = ExternalService::class.java.hashCode()
            notificationHelper?.let {

                if (it.notificationManager == null) {
                    // The manager is filled in on the helper so later calls reuse it.
                    it.notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                }
                val notificationManager: NotificationManager? = it.notificationManager

                notificationManager?.let { nm ->
                    val activeNotifications =  nm.activeNotifications
                    activeNotifications.forEach { notif ->
                        if (notif.id == idToFind) {
                            activeFound = true
                            // return@forEach ends only the current lambda call, not the loop.
                            return@forEach
                        }
                    }
                }
            }

            if (!activeFound) {
                // The foreground notification may not be posted yet; wait before stopping the service
                try {
                    Timber.d("notificationCleanup(): waiting for the notification to be created so we can remove it.")
                    // This blocks the calling thread for 3000 ms; an interrupt only ends the wait
                    // early.
                    Thread.sleep(3000)
                } catch (ex: InterruptedException) {
                    Timber.d(ex, "sleep interrupted")
                }

            }

            Timber.d("notificationCleanup(): Remove the notification and stop the service.")
            try {
                // stopForeground(true) also removes the notification; an exception from either
                // call is logged and ignored.
                stopForeground(true)
                stopSelf()
            } catch (ex: Exception) {
                Timber.d(ex, "unable to stop self")
            }
        }
    }

    companion object {
        const val DEFAULT_ID = 0

    }
}
