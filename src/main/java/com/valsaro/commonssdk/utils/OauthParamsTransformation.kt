/*
 * Builds a new map whose keys are the input's snake_case keys turned into camelCase, with the
 * values unchanged.
 */
package com.valsaro.commonssdk.utils

import androidx.annotation.Keep
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class OauthParamsTransformation {

    @Keep
    fun snakeToCamelCaseKeyTransform(oauthParams:MutableMap<String, String>): MutableMap<String, String> {

        val oauthParamsTransformMap = ConcurrentHashMap<String, String>()
        for ((key, _) in oauthParams) {
           // For example access_token splits into access and token, capitalises to AccessToken,
           // then the next step lowers the first letter to accessToken; keys that convert alike
           // overwrite each other.
           var transformKey =  key.split('_')
                .joinToString(separator = "", transform = String::capitalize)
            val locale = Locale.getDefault()
            transformKey = if (transformKey.isNullOrEmpty() || transformKey[0].isLowerCase()) transformKey else {
                transformKey.replaceFirstChar { it.lowercase(locale) }
            }
            oauthParamsTransformMap[transformKey] = oauthParams[key]!!
        }
        return oauthParamsTransformMap
    }
}
