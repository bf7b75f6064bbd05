/*
 * Decides whether Wi-Fi calling is on by reading a boolean setting through a settings class that
 * the caller supplies. The setting's key comes from that class's static field, and its getBoolean
 * is invoked reflectively. The setting is read twice with opposite defaults, so an unset value can
 * be told apart from a stored one.
 */
package reflection

import android.content.ContentResolver
import android.content.Context
import filelog.CoroutineUtils

object WifiCallingSettings : ReflectionUtils() {

  @Throws(IllegalAccessException::class, NoSuchFieldException::class)
  private fun getCellOnlyKey(clazz: Class<*>): String {
    return clazz.getStaticValues<String>(ImsPrefKeys.cellOnlyKey)[clazz] as String
  }


  @Throws(Exception::class)
  fun isWifiCallingEnabled(
    clazz: Class<*>,
    context: Context
  ): Boolean? {
    return try {
      val getBoolean =
          findMethodWithParams(
              clazz,
              "getBoolean",
              ContentResolver::class.java,
              String::class.java,
              Boolean::class.java
          )

      val booleanTrue =
          getBoolean
              .invokeMethod(
                  clazz, context
                  .contentResolver, getCellOnlyKey(clazz), true
              ) as Boolean

      val booleanFalse =
          getBoolean
              .invokeMethod(
                  clazz,
                  context.contentResolver,
                  getCellOnlyKey(clazz), false
              ) as Boolean

      // Different results for both defaults mean the setting holds no stored value
      if (booleanTrue != booleanFalse) {
        CoroutineUtils.logInfo("isWifiCallingEnabled: unknown - cannot fetch real value.")
        return null
      }
      CoroutineUtils.logInfo("isWifiCallingEnabled: %s ".format(!booleanTrue))
      // The key names a cell-only setting, so the result is its negation: a stored true gives
      // false.
      !booleanTrue
    } catch (exception: Exception) {

      logError(
          "isWifiCallEnabled",
          exception
      )
      // Callers receive a plain Exception that carries the original as its cause.
      throw Exception(exception)
    }
  }

  private const val defaultValue = 0

}
