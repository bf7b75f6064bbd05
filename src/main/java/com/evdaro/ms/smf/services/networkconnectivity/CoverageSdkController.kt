package com.evdaro.ms.smf.services.networkconnectivity

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.valsaro.coverage.CoverageSDK
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk
import com.valsaro.datsdk.DatSdkAgentImpl
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException
import app.net.AppConfig
import io.reactivex.plugins.RxJavaPlugins
import reporting.ErrorReporter
import timber.log.Timber
import java.util.UUID

/**
 * Instance for CSDK
 */
class CoverageSdkController private constructor(@JvmField val context: Context) {

  @JvmField
  var coverageSdk: CoverageSDK? = null

  /**
   * Handles the coverage SDK
   */
  @WorkerThread
  fun initAgent(enableCSDK: Boolean) {
    Timber.d("initAgent(); enable coveragesdk=%s", enableCSDK)
    if (enableCSDK) {
      // A fresh random key is generated on every enable and stored in AppConfig before the token
      // request uses it.
      val apiKey = UUID.randomUUID().toString()
      AppConfig.INSTANCE.apiKey = apiKey
      DatSdkAgentImpl.getInstance(
        context, Environment.PROD.name, "CarrierHub", apiKey, false
      )
        .datToken
        .subscribe(
          { datTokenResponse ->
            // The event collector can only be made on the main thread, and the setup task reads it.
            Handler(Looper.getMainLooper()).post {
            try {
              // The SDK is built only after the token arrives, so it stays null until the
              // subscription emits. It runs on its own thread because CoverageSDK.init() loops
              // that thread's Looper; the event collector is attached only with a token.
              val datToken: String? = datTokenResponse.datToken
              if (datToken != null) ConnectionSdk.initializeSdk(context, null, datToken)
              // Failures from construction or start are reported but never rethrown to the token
              // stream.
              Thread(DiagnosticSdkSetupTask(this, datToken != null)).start()
            } catch (caught: IllegalArgumentException) {
              ErrorReporter.logException(TAG, caught)
            } catch (caught: SDKSystemException) {
              ErrorReporter.logException(TAG, caught)
            }
            }
          },
          { it.printStackTrace() }
        )
    } else {
      Timber.d("initAgent(): disable coverage sdk")

      coverageSdk?.destroy()
      coverageSdk = null
    }
  }

  /**
   * Starts or stops CSDK based on request
   * @param isCoverageSdkEnabled true if the user wants to enabled CSDK. False otherwise to disable
   */
  fun startCoverageSdkIfNecessary(isCoverageSdkEnabled: Boolean) {
    try {
      // Replaces the global RxJava error handler on every call so otherwise unhandled stream
      // errors are only logged.
      RxJavaPlugins.setErrorHandler { throwable ->
        Timber.e(throwable)
      }
      Timber.d("startCoverageSdkIfNecessary(): CoverageSDK start method")
      if (isCoverageSdkEnabled) {
        initAgent(true)
      } else {
        Timber.d("startCoverageSdkIfNecessary(): don't enable coverage")
        initAgent(false)
      }
    } catch (ex: SDKSystemException) {
      Timber.e(ex, "startCoverageSdkIfNecessary(): csdk exception")
      ErrorReporter.logException(TAG, ex)
    }
  }

  companion object {

    @JvmField
    var instance: CoverageSdkController? = null

    /**
     * Returns the one controller, bound to the application context.
     */
    @JvmStatic
    fun getInstance(context: Context): CoverageSdkController {
      return synchronized(this) {
        // The application context avoids keeping an activity or service alive through the
        // controller.
        instance ?: CoverageSdkController(context.applicationContext).also { instance = it }
      }
    }

    private val TAG = "SMF_${CoverageSdkController::class.java.simpleName}"
  }
}
