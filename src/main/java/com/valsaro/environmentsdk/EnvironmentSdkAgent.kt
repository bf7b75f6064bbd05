package com.valsaro.environmentsdk

import androidx.annotation.Keep
import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * Looks up the configuration values (service URLs) of an environment.
 */
@Keep
interface EnvironmentSdkAgent {
    @Throws(ASDKException::class)
    fun getEnvironmentConfig(environment: String?, pathKey: String): String
}
