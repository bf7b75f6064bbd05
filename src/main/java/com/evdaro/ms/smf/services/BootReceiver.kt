/*
 * Routes system and app broadcasts to background work. Package install or replace,
 * default-subscription changes and SIM loads enqueue a registration job and a degradation check
 * through WorkManagerHelper. Boot also sets up a recurring registration, boot operations, a
 * delayed permission prompt and a one-off brand check. Shared state lives in PreferenceStore
 * (stored subscription and slot, location-accept timestamp, brand-check marker) and in the
 * ConfigStore cache entries that are cleared on SIM changes. The uninstall and boot paths compare
 * the configured lock package with installed packages and clear the global proxy when it is gone.
 */
package com.evdaro.ms.smf.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.telephony.SubscriptionManager
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.workDataOf
import logging.Logger2
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.services.boostshield.BoostShieldWork
import reporting.ErrorReporter
import app.carrier.CarrierIdResolver
import app.component.AppComponent
import app.component.AppComponentHolder
import com.valsaro.coverage.devicehealth.service.BootOperationsService
import app.uicc.ConnectionStatus
import app.prefs.PreferenceStore as ConfigStore
import app.prefs.ServerConfig
import com.valsaro.popsigning.ProxyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import work.WorkManagerHelper
import java.util.concurrent.TimeUnit

@Suppress("removal")
class BootReceiver : BroadcastReceiver() {

    /**
     * Heavy work is handed to WorkManager or a coroutine, so this method only reads the intent,
     * updates preferences and enqueues requests before returning.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Logging is set up before the first Logger2 call, because a broadcast can be the first
        // thing this process handles.
        LogTree.ensureInitialized()
        Logger2.debug("onReceive()")

        // A broadcast without an action is ignored entirely.
        val action = intent.action ?: return
        Logger2.debug("onReceive(): action=%s", action)

        when (action) {


            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // A timeout of 0 skips setInitialDelay, so registration runs as soon as the
                // network constraint is met after an app update.
                scheduleRegistration(context, 0)
            }

            "com.evdaro.ms.smf.services.action.MY_PACKAGE_INSTALLED" -> {
                // The app's own install action gets the same immediate registration as a package
                // replace.
                scheduleRegistration(context, 0)
            }

            "android.telephony.action.DEFAULT_SUBSCRIPTION_CHANGED" -> {

                val extras = intent.extras
                // Missing extras or keys fall back to -1, so an intent without extras still counts
                // as a change unless the stored values are also -1.
                val subscriptionIndex =
                    extras?.getInt(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, -1) ?: -1
                val slotIndex = extras?.getInt(SubscriptionManager.EXTRA_SLOT_INDEX, -1) ?: -1

                // A slot index of Integer.MAX_VALUE is never treated as a change, whatever the
                // subscription index is.
                val store = PreferenceStore.getInstance(context)
                // only react when the stored subscription or slot differs
                if (slotIndex != Integer.MAX_VALUE &&
                    (subscriptionIndex != store.subscriptionIndex ||
                            slotIndex != store.slotIndex)
                ) {
                    // The new indices are saved before scheduling, so a repeated broadcast with
                    // the same values takes the "no need to register" path.
                    store.subscriptionIndex = subscriptionIndex
                    store.slotIndex = slotIndex
                    Logger2.staff("PS: Detected default subscription change, starting DSC logic shortly")

                    // Registration waits 30000 ms (30 s). Because the unique work uses REPLACE, a
                    // second change inside that window restarts the 30 s delay.
                    scheduleRegistration(context, 30000L)
                    // Subscription changes run a soft check (hardCheck false), unlike boot and
                    // alarm expiry.
                    scheduleDegradationWork(context, false)
                    // reset cached values tied to the previous subscription
                    ConfigStore.getInstance(context).putString("caching", "xp", "")
                    ConfigStore.getInstance(context).setSubId(null)

                } else {
                    Logger2.debug("no need to register")
                }
            }
            Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                Logger2.debug("onHandleIntent(): entering ACTION_PACKAGE_REMOVED")

                // The package name is the scheme-specific part of the intent's data URI; a missing
                // or empty name ends handling.
                val packageName = intent.data?.encodedSchemeSpecificPart
                if (packageName == null || packageName.isEmpty()) return

                // check whether the package is really gone
                var packageNotInstalled = false
                try {
                    // Only NameNotFoundException marks the package as gone. Any other failure is
                    // logged and leaves packageNotInstalled false, so the proxy is left alone.
                    context.packageManager.getPackageInfo(packageName, 0)
                } catch (unf: PackageManager.NameNotFoundException) {
                    packageNotInstalled = true
                } catch (ex: Exception) {
                    Logger2.error(ex, "onHandleIntent(): unable to access package manager")
                }

                // the package doesn't exist, check to see if we need to stop a lock
                if (packageNotInstalled) {
                    // An empty lockPackage means no lock package is configured, and nothing is
                    // cleared.
                    val lockPackageName = ServerConfig.getInstance(context).store.lockPackage

                    Logger2.debug(
                        "checkProxyLock(): Lock Package Name: %s",
                        lockPackageName
                    )

                    if (lockPackageName.isEmpty()) {
                        Logger2.debug("checkProxyLock(): Lock Package Name is empty")
                    } else {
                        // get the package that was uninstalled
                        val packageArg = intent.data?.encodedSchemeSpecificPart ?: ""

                        Logger2.debug(
                            "checkProxyLock(): Uninstalled or Changed Package Name:%s",
                            packageArg
                        )

                        // if the removed package is the same as the lock package, clear the proxy
                        if (lockPackageName == packageArg) {
                            // The proxy is cleared only when the removed package name exactly
                            // equals the configured lock package.
                            clearGlobalProxy(context)
                        }
                    }
                }
            }
            "android.intent.action.SIM_STATE_CHANGED" -> {
                val bundle = intent.extras
                // The "ss" extra carries the SIM state. Only a case-insensitive match with
                // "LOADED" resets the cache; other states are ignored.
                if (bundle != null && bundle.containsKey("ss")) {
                    val ss = bundle.getString("ss")
                    val state = "LOADED"

                    if (state.equals(ss, ignoreCase = true)) {
                        // reset cached values tied to the previous SIM
                        ConfigStore.getInstance(context).putString("caching", "xp", "")
                        ConfigStore.getInstance(context).setSubId(null)

                        // elapsedRealtime counts milliseconds since boot, so 150000 is 150
                        // seconds. A SIM load in the first 2.5 minutes is left to the boot path;
                        // later loads schedule immediate registration and a soft degradation
                        // check.
                        if (SystemClock.elapsedRealtime() >= 150000L) {
                            Logger2.staff("PS: Detected SIM refresh, starting DSC logic shortly")
                            scheduleRegistration(context, 0L)
                            scheduleDegradationWork(context, false)
                        } else {
                            // shortly after boot the ACTION_BOOT_COMPLETED logic handles this
                            Logger2.staff("PS: Detected SIM refresh, but only at boot. Skipping refresh DSC logic in favor of BC DSC logic.")
                        }
                    }
                }
            }
            Intent.ACTION_BOOT_COMPLETED -> {
                Logger2.staff("PS: Starting BC logic shortly")
                // Registration requires a connected network, so the periodic job waits for
                // connectivity before each run.
                val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                // 259200000 ms is 72 hours, so registration repeats every three days. REPLACE on
                // "smf_recurring_registration" means each boot cancels the existing periodic job
                // and starts a fresh period.
                val request =
                    PeriodicWorkRequest.Builder(RegistrationWork::class.java, 259200000L, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build()
                WorkManagerHelper.getInstance(context)
                    .enqueueUniquePeriodicWork("smf_recurring_registration", ExistingPeriodicWorkPolicy.REPLACE, request)
                // Boot runs a hard check, as alarm expiry does.
                scheduleDegradationWork(context, hardCheck = true)
                // the coverage SDK's boot work reads the boot broadcast from this extra
                (AppComponentHolder.getInstance(context).component as AppComponent).createBatch().enqueue(
                    Intent(context, BootOperationsService::class.java).putExtra("KEY_EXTRA_BOOT_BROADCAST_INTENT", intent),
                    BootOperationsService::class.java)

                // schedule the location notification after 10 minutes
                if (!ConnectionStatus.hasLocationPermission(context) && ConnectionStatus.requiresLocationPermission(context, null)) {
                    // Only reached when location permission is missing but ConnectionStatus
                    // reports it as required.
                    Logger2.debug("showLocationNotificationIfNecessary(): checking to see if notification is necessary")
                    val prefs = PreferenceStore.getInstance(context)
                    Logger2.debug("showLocationNotificationIfNecessary(): notification timestamp=%s", prefs.locationAccept)

                    // 0 means the worker was never scheduled
                    if (prefs.locationAccept == 0L) {
                        Logger2.debug("showLocationNotificationIfNecessary(): first time schedule notification")
                        // The prompt is delayed 10 minutes. KEEP leaves an already pending prompt
                        // in place, and CarrierPermissionsWork checks locationAccept again when it
                        // runs.
                        val carrierPermissionsWork = OneTimeWorkRequestBuilder<CarrierPermissionsWork>()
                            .setInitialDelay(10, TimeUnit.MINUTES)
                            .build()
                        WorkManagerHelper.getInstance(context)
                            .enqueueUniqueWork(
                                "smf_carrier_permission_work",
                                ExistingWorkPolicy.KEEP,
                                carrierPermissionsWork
                            )
                    }
                }

                // The brand check is not awaited: onReceive returns at once, and boostShieldTask
                // moves its work to Dispatchers.IO itself.
                GlobalScope.launch {
                    boostShieldTask(context)
                }

                // On boot the configured lock package is probed, and the proxy is cleared if that
                // package is no longer installed. An empty name skips the probe, so nothing is
                // cleared.
                val lockPackageName = ServerConfig.getInstance(context).store.lockPackage
                try {
                    if (lockPackageName.length > 0) {
                        context.packageManager.getPackageInfo(lockPackageName, 0)
                    }
                } catch (nameException: PackageManager.NameNotFoundException) {
                    Logger2.debug(
                        "onHandleIntent(): ACTION_BOOT_COMPLETED Lock Package Name: %s",
                        lockPackageName
                    )
                    clearGlobalProxy(context)
                } catch (ex: Exception) {
                    Logger2.error(
                        ex,
                        "onHandleIntent(): ACTION_BOOT_COMPLETED unable to access package manager"
                    )
                }
            }
            "com.evdaro.ms.smf.services.action.ALARM_CONFIG_EXPIRED" -> {
                // Reached through the alarm that ClientApplication's config listener sets for when
                // a configuration's validity ends.
                Logger2.staff("PS: Starting alarm expiry DSC logic")

                // trigger degradation checking with the alarm expiry case
                scheduleDegradationWork(context, hardCheck = true)
            }
            "android.provider.Telephony.SECRET_CODE" -> {
                // Secret-code broadcasts without a data URI are ignored.
                val uri = intent.data ?: return

                // Only this host opens PreferencesActivity; any other host falls through with no
                // action.
                if ("763" == uri.host) {
                    try {
                        val recoveryIntent = Intent(context, PreferencesActivity::class.java)
                        // NEW_TASK is needed because the activity is started from a receiver
                        // context, not from an activity.
                        recoveryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        context.startActivity(recoveryIntent)

                        return
                    } catch (ex: Exception) {
                        Logger2.error(
                            ex,
                            "onHandleIntent(): Failed to launch recovery intent action"
                        )
                        // A failed launch is logged and also sent to ErrorReporter under the
                        // "SMF_BootReceiver" tag.
                        ErrorReporter.logException("SMF_BootReceiver", ex)
                    }
                }
            }
            else -> {
                Logger2.debug(
                    "onReceive(): Not continuing with processing for intent: %s",
                    action
                )
            }
        }
    }

    /**
     * The check runs only while the marker is 0. A non-matching brand sets it to -1, so later
     * boots skip the lookup. A failure reading the brand or IMSI returns without touching the
     * marker, so the check runs again on the next boot.
     */
    private suspend fun boostShieldTask(context: Context) {
        withContext(Dispatchers.IO) {
            val prefs = PreferenceStore.getInstance(context)

            Logger2.debug("boostShieldTask(): executing task")

            // 0L: not run yet, -1L: already checked on a device that is not a boost device
            if (prefs.boostShieldNotification == 0L) {
                Logger2.debug("boostShieldTask(): notification has not been run")

                val identityReader = CarrierIdResolver.create(context, null)
                val brand = try {
                    identityReader.getCarrierId3(null)
                } catch (ex: Exception) {
                    return@withContext
                }

                // The resolved brand is compared with an exact, case-sensitive string.
                if (brand == "BOOST") {
                    Logger2.debug("boostShieldTask(): Device is a boost device")

                    val subscriberId = try {
                        SimIdentityReader.getInstance(context, null).getImsi()
                    } catch (ex: Exception) {
                        return@withContext
                    }

                    // The device counts as active only when the normalized IMSI is non-empty. The
                    // work then waits 15 days, and KEEP on the unique name keeps the first pending
                    // request when later boots enqueue again.
                    if (ConnectionStatus.normalize(subscriberId).isNotEmpty()) {
                        Logger2.debug("boostShieldTask(): Device is potentially active")

                        val accBoostWork =
                            OneTimeWorkRequestBuilder<BoostShieldWork>()
                                .setInitialDelay(15, TimeUnit.DAYS)
                                .build()
                        WorkManagerHelper.getInstance(context)
                            .enqueueUniqueWork(
                                "boost_shield_work_tag",
                                ExistingWorkPolicy.KEEP,
                                accBoostWork
                            )
                    }
                } else {
                    Logger2.debug(
                        "boostShieldTask(): device is not a boost device brand=%s",
                        brand
                    )

                    // remember the result so the brand is not queried again on later boots
                    prefs.boostShieldNotification = -1
                }
            } else {
                Logger2.debug(
                    "boostShieldTask(): notification has been run value=%s",
                    prefs.boostShieldNotification
                )
            }
        }
    }

    /**
     * Sets the global proxy to null through ProxyHelper. Every failure, including a null context
     * reaching the !!, is caught and only logged, so callers never receive an exception.
     */
    fun clearGlobalProxy(context: Context?) {
        try {
            // clear the global proxy
            ProxyHelper.setGlobalProxy(context!!, null)
        } catch (generr: GenericErrorException) {
            Logger2.error(generr, "clearGlobalProxy(): Failed to reset global proxy")
        } catch (ex: Exception) {
            Logger2.error(ex, "clearGlobalProxy(): Failed to reset global proxy, Exception: ")
        }
    }

    /**
     * Each call enqueues a new, non-unique DegWork, so triggers close together each get their own
     * run. hardCheck travels as the HARD_CHECK input: true on boot and alarm expiry, false on
     * subscription or SIM changes.
     */
    fun scheduleDegradationWork(context: Context, hardCheck: Boolean) {
        val request = OneTimeWorkRequestBuilder<DegWork>()
            .setInputData(workDataOf("com.evdaro.ms.smf.services.extra.HARD_CHECK" to hardCheck))
            .build()
        WorkManagerHelper.getInstance(context)
            .enqueue(request)
    }

    /**
     * timeout is an initial delay in milliseconds; 0 or a negative value adds no delay. REPLACE on
     * "smf_registration" cancels a pending registration, so the latest trigger's delay wins.
     */
    fun scheduleRegistration(context: Context, timeout: Long) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val requestBuilder = OneTimeWorkRequestBuilder<RegistrationWork>().setConstraints(constraints)
        if (timeout > 0)
            requestBuilder.setInitialDelay(timeout, TimeUnit.MILLISECONDS)

        WorkManagerHelper.getInstance(context)
            .enqueueUniqueWork("smf_registration", ExistingWorkPolicy.REPLACE, requestBuilder.build())
    }
}
