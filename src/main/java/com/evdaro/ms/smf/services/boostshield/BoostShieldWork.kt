/*
 * Background worker that checks once for a promotion and posts a notification when the promotion
 * carries a soc. On the IO dispatcher, doWork first skips if a preference flag is set or an
 * earlier result is stored. Otherwise it takes a client-credentials token from the token store or
 * requests one, then asks the subscriber service for the promotion, retrying once after auth
 * errors. It records the outcome in boostShieldNotification and builds a notification whose tap
 * opens BoostShieldActivity with the promotion attached. The token store, OAuth client and
 * subscriber manager are lazy, so none is built when the worker skips early.
 */
package com.evdaro.ms.smf.services.boostshield

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.services.NativeHelper
import com.evdaro.ms.smf.services.PreferenceStore
import com.evdaro.ms.smf.subscriber.SocService
import com.evdaro.ms.smf.subscriber.SubscriberManagerImpl
import com.valsaro.ms.smf.carrierhub.R
import app.prefs.OAuthClient
import oauth.SharedPreferencesTokenStore
import oauth.TokenStore
import logging.Logger2
import reporting.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BoostShieldWork(val appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private val oAuthStoreHolder: Lazy<TokenStore> = lazy {
        SharedPreferencesTokenStore(appContext)
    }

    /**
     * If the native credential lookup throws UnsatisfiedLinkError, the problem is logged and
     * reported, and a client with blank credentials is built so lazy initialisation itself does
     * not crash the worker.
     */
    private val oAuthServicesHolder: Lazy<OAuthClient> = lazy {
        try {
            OAuthClient(appContext).apply {
                setClientId(NativeHelper.getString(appContext, 6))
                setClientSecret(NativeHelper.getString(appContext, 2))
            }
        } catch (e: UnsatisfiedLinkError) {
            Logger2.warn("unable to read client id or secret")
            ErrorReporter.reportMessage("SMF_BoostShieldWork", "unable to read client id or secret")
            OAuthClient(appContext).apply {
                setClientId("")
                setClientSecret("")
            }
        }
    }

    private val subscriberManagerHolder: Lazy<SocService> = lazy {
        SubscriberManagerImpl.create(appContext, null)
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val shared = PreferenceStore.getInstance(appContext)

            /* Skip if the flag is set or a previous check already stored a result */
            if (shared.prefs.getBoolean("boost_notifications", false) ||
                shared.boostShieldNotification != 0L) {
                // A skip still reports success, so WorkManager does not treat it as a failure.
                return@withContext Result.Success()
            }

            // The block yields the PromotionResult through return@run at each exit, or through the
            // final Fail when the loop runs out.
            val serverResponse: PromotionResult = run {
                // A token cached under the grant type is reused, so a network request happens only
                // when none is stored.
                var oAuthToken = getOAuthStore().findToken("client_credentials")
                if (oAuthToken == null) {
                    try {
                        Logger2.debug("requesting token")
                        oAuthToken = getOAuthServices().requestClientCredentialsToken()
                    } catch (e: GenericErrorException) {
                        Logger2.error(
                            e,
                            "failed to request a token"
                        )
                        return@run PromotionResult.Fail(e.message)
                    }
                }
                // On an auth failure the token is dropped and a fresh one is tried once more
                var index = 0
                // Trace: pass 0 calls getPromotion. On an auth error the token is replaced and
                // pass 1 calls again. If pass 1 also hits an auth error, a third token is fetched
                // but never used, and the block ends with "empty request". If the token is null,
                // both passes do nothing.
                while (index < 2) {
                    if (oAuthToken != null) {
                        try {
                            return@run PromotionResult.Success(
                                subscriberManagerHolder.value.getPromotion(
                                    oAuthToken,
                                    "boost_shield_profile"
                                )
                            )
                        } catch (ex: UnrecoverableAuthException) {
                            Logger2.error(
                                ex,
                                "issue with oauth token"
                            )
                            // The rejected token is removed from the store so a later run does not
                            // find and reuse it.
                            getOAuthStore().removeToken(oAuthToken)
                            try {
                                oAuthToken = getOAuthServices().requestClientCredentialsToken()
                            } catch (tokenEx: GenericErrorException) {
                                Logger2.error(
                                    tokenEx,
                                    "failed to retrieve a secondary oauth token"
                                )
                                return@run PromotionResult.Fail(ex.message)
                            }
                        } catch (ex: RecoverableAuthException) {
                            // A recoverable auth error is handled like an unrecoverable one,
                            // except that nothing is logged.
                            getOAuthStore().removeToken(oAuthToken)
                            try {
                                oAuthToken = getOAuthServices().requestClientCredentialsToken()
                            } catch (tokenEx: GenericErrorException) {
                                Logger2.error(
                                    tokenEx,
                                    "failed to retrieve a secondary oauth token"
                                )
                                return@run PromotionResult.Fail(ex.message)
                            }
                        } catch (ex: Exception) {
                            // Any other error ends the attempt at once, with no retry.
                            Logger2.error(
                                ex,
                                "Failed to retrieve identifiers by Token"
                            )
                            return@run PromotionResult.Fail(ex.message)
                        }
                    }
                    index++
                }
                PromotionResult.Fail("empty request")
            }

            if (serverResponse is PromotionResult.Success) {
                if (serverResponse.promotionInfo == null) {
                    // -1 means "checked, no promotion". Being non-zero, it makes every later run
                    // skip at the check above.
                    shared.boostShieldNotification = -1
                } else {
                    // The timestamp is stored before the soc check, so a promotion without a soc
                    // is also never fetched again.
                    shared.boostShieldNotification = System.currentTimeMillis()

                    Logger2.debug(
                        "server response=%s",
                        serverResponse.promotionInfo
                    )

                    serverResponse.promotionInfo.let {
                        if (it.soc != null) {
                            val channelId = "Boost Shield"
                            // Notification channels exist only from API 26. Creating a channel
                            // that already exists does not replace it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val name = appContext.getString(R.string.channel_name)
                                val importance = NotificationManager.IMPORTANCE_DEFAULT
                                val channel = NotificationChannel(channelId, name, importance)
                                val notificationManager: NotificationManager? =
                                    appContext.getSystemService(NotificationManager::class.java)
                                notificationManager?.createNotificationChannel(channel)
                            }
                            val intent = Intent(appContext, BoostShieldActivity::class.java)
                                .apply {
                                    this.putExtra("smf_promo_info", it)
                                    // NEW_TASK is needed to start an activity from a non-activity
                                    // context, and CLEAR_TASK clears any task already holding that
                                    // activity.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                }
                            // With request code 0 and FLAG_UPDATE_CURRENT, a later pending intent
                            // for the same activity replaces the extras of this one.
                            // FLAG_IMMUTABLE is required on API 31 and above.
                            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                                appContext,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            val builder = NotificationCompat.Builder(appContext, channelId).apply {
                                setSmallIcon(R.drawable.ic_boost_shield_notification)
                                setContentTitle(appContext.getString(R.string.boost_shield))
                                setContentText(appContext.getString(R.string.boost_shield_notification_message))
                                setLargeIcon(BitmapFactory.decodeResource(appContext.resources, R.drawable.ic_boost_shield_logo))
                                setContentIntent(pendingIntent)
                                setAutoCancel(true)
                                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            }
                            with(NotificationManagerCompat.from(appContext)) {
                                // Posting again with the same id replaces the earlier notification
                                // instead of adding a second one.
                                val id = BoostShieldActivity::class.java.hashCode()
                                notify(id, builder.build())
                            }
                        }
                    }
                }
            } else if (serverResponse is PromotionResult.Fail) {
                // A failure leaves boostShieldNotification at 0, so the next run of this worker
                // checks again.
                Logger2.debug(
                    "failed to get promotion info.  Will try again on reboot.  Message=%s",
                    serverResponse.message
                )
            }

            // Every path returns success, so WorkManager never retries this work with backoff.
            Result.Success()
        }
    }

    /**
     * Reading the lazy value builds the store on first use only.
     */
    private fun getOAuthStore() = oAuthStoreHolder.value

    private fun getOAuthServices() = oAuthServicesHolder.value
}
