package com.valsaro.configuration.repository

import app.net.AppConfig
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import config.ConfigService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ConfigurationNetwork {

    /** Fetches the feature configuration from the configuration server of the current environment. */
    class Manager {
        fun fetchConfiguration(): ConfigurationNetworkResponse {
            val client = ConfigService.ConfigHolder.client ?: OkHttpClient.Builder()
                .connectTimeout(70, TimeUnit.SECONDS)
                .readTimeout(70, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build().also { ConfigService.ConfigHolder.client = it }
            val baseUrl = EnvironmentSdkImpl.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_CONFIGURATION")
            val response = Retrofit.Builder().baseUrl(baseUrl).client(client).build()
                .create(ConfigService::class.java).getFeatureConfiguration().execute()
            return if (response.isSuccessful) {
                ConfigurationNetworkResponse(payload = response.body()?.string(), httpResponseCode = response.code())
            } else {
                ConfigurationNetworkResponse(errorMsg = response.errorBody()?.string().toString(), httpResponseCode = response.code())
            }
        }
    }
}
