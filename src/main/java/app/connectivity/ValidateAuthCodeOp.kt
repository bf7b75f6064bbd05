/*
 * Checks the authorization code and transaction id that PostNetworkAuthOp stored. When both are
 * non-empty, it builds a new argument map from oauthParams plus those two values and stores it
 * under "network_auth_request", replacing the request built earlier. Otherwise it sets error_code
 * to INVALID_ARGUMENTS, posts an InvalidArgumentException event and returns Failed.
 */
package app.connectivity

import android.content.Context
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.SuccessTask
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.InvalidArgumentException
import java.io.IOException

class ValidateAuthCodeOp(context: Context) : SuccessTask() {

    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        super.execute(opData)

        //check that the authorization code and transaction id are present

        var value = opData["authorization_code"] as? String ?: ""
        // A missing entry or a value that is not a String becomes an empty string, which then
        // fails the check below just as an empty value would.
        var value2 = opData["sys_txn_id -> transaction_code"] as? String ?: ""
        // Unlike the two lookups above, this cast throws if oauthParams is missing.
        var oauthParams_ = opData["oauthParams"] as HashMap<String, String>

        when {
            (value.isNotEmpty() && value2.isNotEmpty()) -> {
                // proceed with the request
                val args = oauthParams_.toMutableMap()

                args["authorizationCode"] = value
                args["trans_id"] = value2

                // An acr_values supplied by the caller is kept; for example, oauthParams without
                // that key produce a map with acr_values set to "loa1".
                if (!args.containsKey("acr_values")) {
                    args.put("acr_values", "loa1")
                }
                opData.put("network_auth_request", args)
                return ResultStatus.Success
            }
            else -> {
                //notify the app with exception and mark it as failed
                opData.put("error_code", ExceptionCode.INVALID_ARGUMENTS.error_code)

                //create an exception and share it with the bus

                bus?.let {
                    val exception_ =
                        InvalidArgumentException(
                            ExceptionCode.INVALID_ARGUMENTS.error_code,
                            "authorizationCode and trans_id cannot be empty"
                        )

                    it.send(NetworkTokenReady(
                            exception = exception_
                        )
                    )
                }
                return ResultStatus.Failed
            }
        }
    }
}
