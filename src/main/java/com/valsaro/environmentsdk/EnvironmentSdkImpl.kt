package com.valsaro.environmentsdk

import androidx.annotation.Keep

import com.google.gson.Gson
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

import prefs.PrefHolder

import errors.ExceptionFactory

import java.io.IOException
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Loads environment configurations from an asset file and caches them in shared preferences.
 */

@Keep
object EnvironmentSdkImpl : EnvironmentSdkAgent {
    /**
     * Prefix of every cached key, built as PREFIX_environment_configKey, so one preference file
     * can hold several environments side by side.
     */
    private const val PREFERENCE_SUFFIX = "ASDK_ENVIRONEMNT"
    /**
     * Built at object initialisation from the current context; recreated lazily below whenever it
     * is null.
     */
    private var mPref: PrefHolder? = PrefHolder(AsdkContextProvider.context)

    /**
     * Setting in the same preferences: a scheme and host (e.g. "http://127.0.0.1:8080") that
     * replaces the scheme and host of every URL read, so all services point at one server.
     */
    const val HOST_OVERRIDE = "ASDK_ENVIRONEMNT_HOST_OVERRIDE"

    private const val prodSites = "https://eas3.msg."
    private const val ppdSites = "https://stg1.ent.pc."

    /**
     * function is used to load the environment configurations from the provided assets file
     *
     * @param environment the environment whose configuration is loaded
     * @param fileName the name of the asset file in your application
     * @throws SDKIOException  if asset file cannot be read
     * @throws ASDKException  if asset file json format is incorrect
     * @throws ASDKException  if environment key value is not present in the asset file
     */
    @Throws(ASDKException::class)
    fun loadEnvironmentConfigurations(
        environment: String,
        fileName: String = "environment.json"
    ) {
        // Reads the whole asset as text; if there is no context or asset manager the chain yields
        // null and nothing is cached.
        try {
            val configJson =
                AsdkContextProvider.context?.assets?.open(fileName)?.bufferedReader()
                    .use { it?.readText() }
            if (configJson != null) {
                val jsonArray = JSONObject(configJson)
                // Throws JSONException when either the "Config" object or the requested
                // environment is absent, which surfaces as a PARSE exception.
                val jsonObject = jsonArray.getJSONObject("Config").getJSONObject(environment)
                val map: HashMap<*, *> =
                    Gson().fromJson(
                        jsonObject.toString(),
                        HashMap::class.java
                    )

                // Each value is stored through toString(), so numbers and nested objects are
                // cached in their Gson string form, for example 1 is stored as "1.0".
                map.forEach {
                    val key =
                        PREFERENCE_SUFFIX + "_" + environment + "_" + it.key
                    if (mPref == null) {
                        mPref = PrefHolder(AsdkContextProvider.context)
                    }
                    // commit() writes synchronously, so a following getEnvironmentConfig call sees
                    // the key; a null prefs throws NullPointerException, reported as NULL_VALUE.
                    mPref?.let { pref -> pref.prefs!!.edit().putString(key, it.value.toString()).commit() }
                }
            }
        } catch (ex: IOException) {
            throw SDKIOException(ex, ex.message)
        } catch (ex: JSONException) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.PARSE, ex.message)
        } catch (ex: NullPointerException) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, ex.message)
        }
    }


    /**
     * function is used to get environment configuration values
     *
     * @param environment the environment whose configuration is read
     * @param pathKey  the configuration key
     * @throws ASDKException  if environment is null or the value cannot be read
     *
     * @return returns the environment configuration value of referring url or key
     */
    @Throws(ASDKException::class)
    override fun getEnvironmentConfig(environment: String?, pathKey: String): String {
        // Collects diagnostic context that is appended to the message of any wrapped failure.
        var info = "environment : $environment, pathKey:$pathKey,"
        if (environment == null)
            throw ExceptionFactory.getInstance()
                .createInputException(ExceptionCode.MISSING_INPUT, "Given Input value is Null")
        return try {
            val key = PREFERENCE_SUFFIX + "_" + environment + "_" + pathKey
            info += " key:$key,"
            if (mPref == null) {
                info += " mPref:$mPref,"
                mPref = PrefHolder(AsdkContextProvider.context)
            }
            // A missing key triggers a full reload of the environment from the asset; a key absent
            // from the asset still stays missing and yields an empty string.
            if (mPref?.let { it.prefs!!.contains(key) } != true) {
                loadEnvironmentConfigurations(environment)
            }
            val value = mPref?.let { it.prefs!!.getString(key, "") } ?: ""
            val host = mPref?.prefs?.getString(HOST_OVERRIDE, null)
            if (host.isNullOrEmpty()) value else value.replaceFirst(Regex("^https?://[^/]+"), host.trimEnd('/'))
        } catch (ex: Exception) {
            throw ExceptionFactory.getInstance()
                .createException(ExceptionCode.NULL_VALUE, ex.message + ", " + info)
        }
    }
}
