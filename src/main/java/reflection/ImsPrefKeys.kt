/*
 * Key strings that the reflection helpers use as static field names for IMS calling preferences,
 * plus a software-version property name chosen by SDK level, in vendor-prefixed form from Android
 * P onward.
 */
package reflection

import android.os.Build

interface ImsPrefKeys {

  companion object {
    @JvmField
    val preferredOptionKey: String = "PREFERRED_OPTION"
    @JvmField
    val imsCellPrefKey: String = "IMS_CELL_PREF"
    @JvmField
    val imsWifiPrefKey: String = "IMS_WIFI_PREF"
    @JvmField
    val imsWifiOnlyKey: String = "IMS_WIFI_ONLY"
    @JvmField
    val cellOnlyKey: String = "CELL_ONLY"
    @JvmField
    val swVersionProp: String =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) "ro.vendor.lge.swversion" else "ro.lge.swversion"
  }
}
