/*
 * Reads tethering and mobile-data state from ConnectivityManager by looking up and invoking
 * methods by name through ReflectionUtils. The two functions handle failure differently: the
 * tether lookup logs and falls back to an empty array, while the mobile-data check logs and
 * rethrows.
 */
package net.ixrino

import android.content.Context
import android.net.ConnectivityManager
import filelog.TagLogger
import java.lang.reflect.InvocationTargetException
import reflection.ReflectionUtils

object ConnectivityUtils {
  @JvmStatic
  fun getTetheredInterfaces(context: Context): Array<String> {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    try {
      val getTetheredIfaces =
        ReflectionUtils.findMethod(cm.javaClass, "getTetheredIfaces")
      return getTetheredIfaces.invoke(cm) as Array<String>
    } catch (e: NoSuchMethodException) {
      ReflectionUtils.logError("getTetheredIfaces", e)
    } catch (e: IllegalAccessException) {
      ReflectionUtils.logError("getTetheredIfaces", e)
    } catch (e: InvocationTargetException) {
      ReflectionUtils.logError("getTetheredIfaces", e)
    }
    // Reached only after one of the three logged failures, so callers see no tethered interfaces
    // rather than an error.
    return arrayOf<String>()
  }

  @Throws(Exception::class)
  @JvmStatic
  fun isMobileDataEnabled(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    try {
      val getMobileDataEnabledMethod =
        ReflectionUtils.findMethod(cm.javaClass, "getMobileDataEnabled")
      ReflectionUtils.makeAccessible(getMobileDataEnabledMethod)
      val mobileDataEnabled = getMobileDataEnabledMethod.invoke(cm) as Boolean
      return mobileDataEnabled
    } catch (e: Exception) {
      TagLogger.warn("Could not determine if mobile data was enabled: " + e.message)
      ReflectionUtils.logError("isMobileDataEnabled", e)
      // Rethrown unchanged after logging, so callers must handle it because no default value is
      // returned.
      throw e
    }
  }
}
