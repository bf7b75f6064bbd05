/*
 * Wraps PackageManager methods and reads integer IMS preference constants from a settings class
 * that the caller supplies, all through helpers inherited from ReflectionUtils. The package
 * methods log each reflection failure and rethrow it as another exception type, so callers see
 * Exception or NullPointerException rather than the original. The three preference checks each
 * read one named static value from settingsClazz, log it, and report whether it equals the
 * caller's int.
 */
package reflection

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import filelog.CoroutineUtils
import android.content.pm.IPackageStatsObserver

object NetworkPrefs : ReflectionUtils() {

  private const val defaultValue = 0
  var info = ""

  @Throws(Exception::class)
  fun getInstalledPackagesForUser(uid: Int, flag: Int, pm: PackageManager): List<PackageInfo> {
    return try {
      // Arguments are passed as uid, then flag, in the order of the two int parameter types in the
      // lookup. Both are ints, so a swap would still resolve but would pass the wrong values.
      findMethodWithParams(
        pm.javaClass,
        "getInstalledPackagesAsUser", Integer.TYPE,
        Integer.TYPE
      )
        .invokeMethod(pm, uid, flag) as List<PackageInfo>
    } catch (exception: NoSuchMethodException) {
      logError(
        "getInstalledPackagesForUserAtLeastNougat",
        exception
      )
      // The original reflection exception is kept as the cause of this wrapper.
      throw Exception(exception)
    } catch (exception: IllegalAccessException) {
      logError(
        "getInstalledPackagesForUserAtLeastNougat",
        exception
      )
      throw Exception(exception)
    }
  }


  @Throws(NoSuchMethodException::class, IllegalAccessException::class)
  fun queryPackageSizeInfo(
    packageManager: PackageManager,
    appPackageName: String,
    observer: IPackageStatsObserver?
  ) {
    try {
      val clazz = findMethodWithParams(
        PackageManager::class.java,
        "getPackageSizeInfo",
        String::class.java,
        IPackageStatsObserver::class.java
      )
      // The observer may be null and is passed through as it is; size results arrive through the
      // observer, not through a return value.
      clazz.invokeMethod(packageManager, appPackageName, observer)

    } catch (exception: NoSuchMethodException) {
      logError(
        "getPackageSizeInfo",
        exception
      )
      logStackTrace(
        exception
      )
      throw NullPointerException()

    } catch (exception: IllegalAccessException) {
      logError(
        "getPackageSizeInfo",
        exception
      )

      logStackTrace(
        exception
      )
      throw NullPointerException()

    }
  }

  @Throws(NoSuchFieldException::class, IllegalAccessException::class, IllegalArgumentException::class)
  fun isCellPreferred(value: Int, settingsClazz: Class<*>): Boolean {

    // If the field does not hold an Int, this cast throws ClassCastException, and this method does
    // not catch it.
    val cellPref =
        settingsClazz.getStaticValues<String>(ImsPrefKeys.imsCellPrefKey)[settingsClazz] as Int


    CoroutineUtils.logInfo(
        "CELL_PREF: %s".format(
            cellPref
        )
    )
    return value == cellPref
  }

  @Throws(NoSuchFieldException::class, IllegalAccessException::class)
  fun isWifiOnly(value: Int, settingsClazz: Class<*>): Boolean {

    val wifiOnly =
        settingsClazz.getStaticValues<String>(ImsPrefKeys.imsWifiOnlyKey)[settingsClazz] as Int

    CoroutineUtils.logInfo(
        "WIFI_ONLY: %s ".format(
            wifiOnly
        )
    )
    return value == wifiOnly
  }

  @Throws(NoSuchFieldException::class, IllegalAccessException::class, IllegalArgumentException::class)
  fun isWifiPreferred(value: Int, settingsClazz: Class<*>): Boolean {

    val wifiPref =
        settingsClazz.getStaticValues<String>(ImsPrefKeys.imsWifiPrefKey)[settingsClazz] as Int

    CoroutineUtils.logInfo(
        "WIFI_PREF: %s ".format(
            wifiPref
        )
    )
    return value == wifiPref
  }

}
