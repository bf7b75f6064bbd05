/*
 * Works out a network type label and stores it in opData["network_type"], which BuildAuthRequestOp
 * copies into the Device it sends. With ACCESS_NETWORK_STATE granted, an enabled Wi-Fi radio
 * yields "Wifi". Otherwise READ_PHONE_STATE is also needed to read the telephony data network
 * type, which is then mapped to a short label. A missing permission is reported on the bus as a
 * NoCarrierPrivilegesException event, and the step returns Failed.
 */
package app.connectivity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.SuccessTask
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.NoCarrierPrivilegesException
import androidx.core.content.ContextCompat
import java.io.IOException

class CheckNetworkTypeOp(context: Context) : SuccessTask() {
    private val context = context

    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        super.execute(opData)



        // Any result other than PERMISSION_GRANTED skips the whole block and goes to the failure
        // path at the end.
        when (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_NETWORK_STATE
        )) {
            PackageManager.PERMISSION_GRANTED -> {
                // Only whether Wi-Fi is enabled is checked, so an enabled radio wins over the
                // cellular branch; a null WifiManager falls through to the telephony check.
                val wifiMgr =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                if (wifiMgr != null && wifiMgr.isWifiEnabled) {
                    opData["network_type"] = "Wifi"
                } else {
                    when (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE
                    )) {
                        PackageManager.PERMISSION_GRANTED -> {

                            // The cast to TelephonyManager throws if the system service comes back
                            // null.
                            val tMgr = context?.getSystemService(
                                Context.TELEPHONY_SERVICE
                            ) as TelephonyManager
                            // Only the six listed constants get their own label. Any other value
                            // takes the else branch, so for example NETWORK_TYPE_UMTS is stored as
                            // "4G".
                            opData["network_type"] = when (tMgr.dataNetworkType) {
                                TelephonyManager.NETWORK_TYPE_EDGE -> "Edge"
                                TelephonyManager.NETWORK_TYPE_LTE -> "LTE"
                                TelephonyManager.NETWORK_TYPE_CDMA -> "cdma"
                                TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                                TelephonyManager.NETWORK_TYPE_HSDPA -> "3G"
                                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                                else -> {
                                    "4G"
                                }
                            }
                        }
                        else -> {
                            // No network_type is stored on this path, so the containsKey check
                            // below fails and control reaches the common failure block as well.
                            bus?.let {
                                it.send(NetworkTokenReady(
                                        exception = NoCarrierPrivilegesException(
                                            ExceptionCode.NO_CARRIER_PRIVILEGES.error_code,
                                            "Missing permission ${Manifest.permission.READ_PHONE_STATE}"
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
                // Success requires that a label was stored in one of the branches above.
                if (opData.containsKey("network_type")) {
                    return ResultStatus.Success
                }
            }
        }
        // Reached when ACCESS_NETWORK_STATE is denied or when no network_type is present after the
        // checks above.
        bus?.let {
            it.send(NetworkTokenReady(
                    exception = NoCarrierPrivilegesException(
                        ExceptionCode.NO_CARRIER_PRIVILEGES.error_code,
                        "Missing permission ${Manifest.permission.ACCESS_NETWORK_STATE}"
                    )
                )
            )
        }
        return ResultStatus.Failed
    }

}
