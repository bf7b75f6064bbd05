package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Holds the environment SDK's preferences; without a context there are none.
 */
class PrefHolder(context: Context?) {
    val prefs: SharedPreferences? = context?.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    companion object {
        const val NAME = "com.valsaro.environmentsdk_ASDK_ENVIRONMENT"
    }
}
