/*
 * Reads an integer constant from the platform's RILConstants class by field name and logs the
 * result. Any failure is logged and reported as -1 instead of being thrown.
 */
package reflection

import filelog.CoroutineUtils

object PreferredModeReader : ReflectionUtils() {


  private const val defaultValue = 0
  fun getRilConstantValue(fieldName: String): Int {
    return try {
      val clazz = reflectivelyLoadClass("com.android.internal.telephony.RILConstants")
      val networkModeInt =
          clazz.getStaticValues<String>(fieldName)[clazz] as Int
      CoroutineUtils.logPreferredMode(
          "PREFERRED_NETWORK_MODE: %s, value=%s".format(
              fieldName,
              networkModeInt
          )
      )
      networkModeInt

    } catch (exception: Exception) {
      CoroutineUtils.logPreferredMode(
          "PREFERRED_NETWORK_MODE: %s, failed to get the value %s".format(
              fieldName,
              exception.message
          )
      )
      logError(
          "getNetworkFieldValue",
          exception
      )
      -1
    }
  }

}
