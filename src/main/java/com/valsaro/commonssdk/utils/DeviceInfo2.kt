/*
 * Collects device and app facts for the SDK: a JSON description of the device, the app label, a
 * notification check and a device identifier. getDeviceInfo calls getDeviceId, which picks the
 * first available of the IMEI, the Android ID or a random UUID saved in private shared
 * preferences, then wraps it as a Base64 URN. Each function reads from the given Context and keeps
 * no state of its own beyond that stored UUID.
 */
package com.valsaro.commonssdk.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import app.net.AppConfig
import errors.ExceptionFactory
import org.json.JSONException
import org.json.JSONObject
import permissions.PermissionUtils
import java.util.UUID

object DeviceInfo2 {

    @JvmStatic
    @Throws(ASDKException::class)
    fun getDeviceInfo(context: Context): JSONObject {
        val deviceInfo = JSONObject()
        // JSON and package lookup failures are rethrown through the ExceptionFactory wrapper.
        return try {
            deviceInfo.put("device_id", getDeviceId(context))
            deviceInfo.put("model", Build.MODEL)
            deviceInfo.put("os", "android")
            deviceInfo.put("os_version", Build.VERSION.RELEASE)
            deviceInfo.put("sdk_version", AppConfig.INSTANCE.region)
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            deviceInfo.put("app_version", info.versionName)
            deviceInfo
        } catch (e: JSONException) {
            throw ExceptionFactory.getInstance().buildSdkExceptionWrapper(e, e.message)
        } catch (e: PackageManager.NameNotFoundException) {
            throw ExceptionFactory.getInstance().buildSdkExceptionWrapper(e, e.message)
        }
    }


    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            AsdkLog.e("App NameNotFoundException : " + e.message)
        }
        // Falls back to the literal "Unknown" when the package lookup fails.
        return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo) else "Unknown") as String
    }

    @JvmStatic
    fun getDeviceId(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var imei: String? = ""
        val androidId: String?
        if (context.packageManager.checkPermission(
                android.Manifest.permission.READ_PHONE_STATE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion < Build.VERSION_CODES.P ||
                PermissionUtils.isPermissionGranted(context) ||
                manager.hasCarrierPrivileges()
            ) {
                imei = try {
                    // Android O and later use imei, older versions deviceId; a SecurityException
                    // leaves the value empty so the fallbacks below run.
                    if (sdkVersion >= Build.VERSION_CODES.O) manager.imei else manager.deviceId
                } catch (e: SecurityException) {
                    AsdkLog.w(e)
                    ""
                }
            }
        }
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        AsdkLog.d("IMEI: %s AndroidID: %s ", imei, androidId)
        // Fallback order is IMEI, then ANDROID_ID, then a stored UUID that is created once and
        // reused on later calls.
        if (imei.isNullOrEmpty()) {
            if (androidId.isNullOrEmpty()) {
                val prefs = context.getSharedPreferences("com.valsaro.commonssdk_COMMONS", Context.MODE_PRIVATE)
                var asdkId = prefs.getString("com.valsaro.commonssdk_ASDK_DEVICE_ID", "")
                if (asdkId.isNullOrEmpty()) {
                    asdkId = UUID.fromString(UUID.randomUUID().toString()).toString()
                    prefs.edit().putString("com.valsaro.commonssdk_ASDK_DEVICE_ID", asdkId).apply()
                }
                imei = asdkId
            } else {
                imei = androidId
            }
        }
        AsdkLog.d("Computed dashed device ID: $imei")
        val imeiInDeviceIDFormat = "urn:gsma:imei:$imei"
        AsdkLog.d("device id = \"$imeiInDeviceIDFormat\"")
        // For example an ID of abc becomes urn:gsma:imei:abc before UTF-8 Base64 encoding.
        val data: ByteArray = imeiInDeviceIDFormat.toByteArray(charset("UTF-8"))
        val encodedString = Base64.encodeToString(data, Base64.DEFAULT)
        AsdkLog.d("device id base64 encoded: " + encodedString.trim { it <= ' ' })
        // Trimming drops the trailing newline that Base64.DEFAULT appends.
        val deviceId = Base64.encodeToString(imeiInDeviceIDFormat.toByteArray(charset("UTF-8")),
            Base64.DEFAULT).trim { it <= ' ' }
        return deviceId
    }



    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(
            context
        )
        return notificationManager.areNotificationsEnabled()
    }
}
