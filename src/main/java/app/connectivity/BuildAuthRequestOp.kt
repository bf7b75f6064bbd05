/*
 * Builds the network-auth request and leaves it in the shared opData map under
 * "network_auth_request", where PostNetworkAuthOp later serializes it. The RSA public key is
 * turned into PEM text and used as the cnf value of an App object, together with the push token.
 * That App is combined with a Device object and the oauthParams map. The Device holds the device
 * id and the network_type, imsi and imei values that earlier steps put in opData. When no PEM text
 * is produced, the failure is announced on the bus, error_code is set and Failed is returned.
 */
package app.connectivity

import android.content.Context
import com.valsaro.commonssdk.utils.DeviceInfo2
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.SuccessTask
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.datsdk.networkauth.models.App
import com.valsaro.datsdk.networkauth.models.Device
import com.valsaro.datsdk.networkauth.models.NDASAuthenticateRequestV1
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer
import com.valsaro.popsigning.CryptoUtils
import com.valsaro.popsigning.RsaKeyPairHelper
import java.io.IOException

class BuildAuthRequestOp(context: Context) : SuccessTask() {
    private val context = context

    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        super.execute(opData)

        //building cnf
        var app_: App? = null
        // A null or empty PEM string skips the App construction, so app_ stays null and the method
        // ends on the failure path below.
        var cnfKey =
            CryptoUtils.toPublicKeyPem(RsaKeyPairHelper.getInstance().getPublicKey(context))


        if (cnfKey != null && cnfKey.isNotEmpty()) {
            app_ = App(
                push_token = opData["push_token"] as String?,
                cnf = cnfKey
            )
        } else {
            //notify that the request can't proceed
            bus?.let {
                // The event goes out only when a bus is attached; otherwise the failure is visible
                // only through error_code and the Failed result.
                it.send(NetworkTokenReady(
                        exception = NullPointer(
                            ExceptionCode.NULL_VALUE.error_code,
                            "cnf is null"
                        )
                    )
                )
            }

        }

        // app_ is non-null exactly when the cnf key was usable, so this check chooses between the
        // success and failure returns.
        if (app_ != null) {
            //building device
            val device_ = Device(
                device_id = DeviceInfo2.getDeviceId(context),
                network = opData["network_type"] as String,
                imsi = opData["imsi"] as String,
                imei = opData["imei"] as String
            )

            // The hard casts above and here throw when network_type, imsi, imei or oauthParams are
            // missing or of another type, so earlier steps must have stored all four.
            opData.put(
                "network_auth_request",
                NDASAuthenticateRequestV1(device_, app_, opData["oauthParams"] as HashMap<String, String>)
            )
            return ResultStatus.Success
        }

        // Reached only when the cnf key was null or empty.
        opData.put("error_code", ExceptionCode.NULL_VALUE.error_code)
        return ResultStatus.Failed
    }
}
