/*
 * Background work that decides whether the coverage SDK should run and tells CoverageSdkController
 * to start or stop it. The decision takes four checks in turn: the "csdk_enable" input flag, the
 * ConnectionStatus location check, the "csdk_enabled" remote-config value, and the user's location
 * preference from PreferenceStore. Remote config is fetched only when Play services are available;
 * otherwise the local default of true is used. doWork returns success at once, so the
 * remote-config branch finishes later in a callback.
 */
package com.evdaro.ms.smf.services.networkconnectivity

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.evdaro.ms.smf.services.PreferenceStore
import app.uicc.ConnectionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import reporting.ErrorReporter
import timber.log.Timber

/**
 * This work instance will reenable coverage sdk if possible
 */
class NetworkAnalyticsWork(val appContext: Context, params: WorkerParameters) :
  CoroutineWorker(appContext, params) {

  /**
   * Create our preferences for later
   */
  private val preferences by lazy {
    // Lazy, so PreferenceStore is only looked up when the decision reaches the location-preference
    // check.
    PreferenceStore.getInstance(appContext)
  }

  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
    // A missing key or a non-Boolean value counts as false, which stops the SDK.
    val isNetworkLoggingEnable = inputData.keyValueMap["csdk_enable"] as? Boolean
        ?: false
    Timber.d("doWork() requestedEnable=%s", isNetworkLoggingEnable)
    if (!isNetworkLoggingEnable) {
      enableNetworkDataServiceIfNecessary(false)
    } else {
      // When this returns false, the SDK is stopped no matter what remote config says.
      if (ConnectionStatus.requiresLocationPermission(appContext, null)) {
        // Check Play Services to make sure everything is okay to try processing logic
        Timber.d("scheduleEnableNetworkDataService(): device can have network logging enabled")
        val isAvailable2 = checkPlayServices(appContext)
        // Default values for these settings, also used when remote config is unavailable
        val defaultConfig = hashMapOf("agoop_enabled" to true, "csdk_enabled" to true)
        // Only go forward if we have play services available on the device
        if (isAvailable2) {
          val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
          firebaseRemoteConfig.setDefaultsAsync(defaultConfig)
          // The listener runs after the fetch completes, which can be after doWork has already
          // returned success. The worker's result therefore never reflects the fetch.
          firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
              if (task.isSuccessful) {
                enableNetworkDataServiceIfNecessary(
                  firebaseRemoteConfig.getBoolean("csdk_enabled")
                )
              } else {
                // A failed fetch only logs an event and leaves the SDK in whatever state it
                // already had.
                ErrorReporter.logEvent(appContext, "remote_config", "false")
              }
            }
        } else {
          Timber.d("scheduleEnableNetworkDataService(): play services not enabled using default")
          // The default is true, so without Play services the decision falls through to the user's
          // location preference.
          enableNetworkDataServiceIfNecessary(defaultConfig["csdk_enabled"])
          ErrorReporter.logEvent(appContext, "remote_config", "false")
        }
      } else {
        enableNetworkDataServiceIfNecessary(false)
      }
    }
    // Success is returned on every path, including a failed remote-config fetch.
    return@withContext Result.success()
  }

  /**
   * Returns true if Google Play services are available on the device.
   */
  private fun checkPlayServices(context: Context): Boolean {
    return try {
      val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
      Timber.d("checkPlayServices(): is available result code = %s", resultCode)
      // Any status other than SUCCESS counts as unavailable, and so does a thrown exception.
      resultCode == ConnectionResult.SUCCESS
    } catch (e: Exception) {
      Timber.e(e, "GCM is not present")
      false
    }
  }

  /**
   * Enables the coverage SDK if necessary.
   */
  private fun enableNetworkDataServiceIfNecessary(isNetworkLoggingEnabled: Boolean?) {
    // Returns the single controller bound to the application context, so repeated work runs act on
    // the same SDK instance.
    val coverageSdkController = CoverageSdkController.getInstance(appContext)
    // Null counts as enabled here; only an explicit false stops the SDK.
    if (isNetworkLoggingEnabled != false) {
      Timber.d(
        "enableNetworkDataServiceIfNecessary(): isLocationEnabled=%s",
        preferences.isLocationEnabled
      )
      // Even when remote config enables it, the SDK is stopped if the user has turned location
      // off.
      if (preferences.isLocationEnabled) {
        Timber.d("enableNetworkDataServiceIfNecessary(): turning on logging")
        coverageSdkController.startCoverageSdkIfNecessary(true)
      } else {
        Timber.d(
          "enableNetworkDataServiceIfNecessary(): stopping logging because disabled by user"
        )
        coverageSdkController.startCoverageSdkIfNecessary(false)
      }
    } else {
      Timber.d("enableNetworkDataServiceIfNecessary(): stopping logging")
      coverageSdkController.startCoverageSdkIfNecessary(false)
    }
  }
}
