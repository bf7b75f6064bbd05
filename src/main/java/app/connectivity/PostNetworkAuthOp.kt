/*
 * Sends the JSON form of opData["network_auth_request"] as a signed POST to the
 * API_NETWORK_DEVICE_AUTH endpoint of the configured environment. The AKA DAT from FetchAkaDatOp
 * goes in the X-DAT header. The inherited reporter is told when the call starts and, once a
 * response body exists, when it finishes. A 200 reply stores authorization_code and the
 * transaction id for ValidateAuthCodeOp. Any other status is mapped to an ExceptionCode and sent
 * on the bus. No response or no body is treated as NO_NETWORK, sent on the bus and passed to
 * reportCrash; all failure paths return Failed.
 */
package app.connectivity

import android.content.Context
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.datsdk.kiss.KissProcessor
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.StatusEvent
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.NetworkAuthReporter
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.datsdk.networkauth.models.NDASAuthenticateErrorResponseV1
import com.valsaro.datsdk.networkauth.models.NDASAuthenticateSuccessResponseV1
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException
import com.valsaro.networkhandler.operations.Backoff
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.PopSigner
import app.net.AppConfig
import errors.ExceptionFactory
import okhttp3.Response
import java.io.IOException

class PostNetworkAuthOp(context: Context) : NetworkAuthReporter(context) {
    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        super.execute(opData)

        // Whatever object an earlier step stored under this key is serialized; a missing entry
        // becomes the JSON text "null".
        val body = KissProcessor.gson.toJson(opData["network_auth_request"])

        val env = EnvironmentSdkImpl.getEnvironmentConfig(
            AppConfig.getInstance().environment,
            "API_NETWORK_DEVICE_AUTH"
        )
        // Throws if FetchAkaDatOp did not store a String under this key.
        val aka = opData["aka_dat_string"] as String

        // Reporter
        this.startApiCall(
            env,
            "das",
            getNetworkTime()
        )

        // API call
        var response: Response? = null
        val call = NetworkCallable<Any>()
        val headers = HashMap<String, String>()

        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Accept"] = "application/json; charset=utf-8"
        // The first value from AppLocale is used as the request language.
        headers["accept-language"] = AppLocale.getValue(0)
        headers["X-DAT"] = aka

        val signer = PopSigner()
        // signPost receives the header map as built so far and the body; any header added after
        // this line is not passed to it.
        headers["x-authorization"] = signer.signPost(headers, body)

        // Make API call
        try {
            // Make API call
            response = call.applyHeaders(headers)
                .applyBackoff(Backoff(3, 0.25))
                .applyUrl(env)
                .applyRequestMethod("POST")
                .applyPayload(body)
                .call() as Response?
        } catch (e: Exception) {
            // Treated as no response below
        }
        // The OkHttp body can be read only once, so the text is captured here and reused for the
        // reporter and for parsing.
        val responseBevb = response?.body?.string()

        // A response without a readable body is handled the same way as no response at all.
        if (response != null && responseBevb != null) {
            opData["http_code"] = response.code
            bus?.let {
                it.send(StatusEvent(PostNetworkAuthOp::class.java.name, "status code: ${response.code}")
                )
            }

            // Reporter
            this.finishApiCall(
                env,
                body,
                responseBevb,
                response.code,
                getNetworkTime()
            )

            // Only status 200 counts as success; for example, a 201 reply goes through the error
            // branch and stores 201 as error_code.
            if (response.code == 200) {
                val success = KissProcessor.gson.fromJson(
                    responseBevb,
                    NDASAuthenticateSuccessResponseV1::class.java
                )
                opData["authorization_code"] = success.authorization_code
                // The key is this literal string, and ValidateAuthCodeOp reads the transaction id
                // back with the same text.
                opData["sys_txn_id -> transaction_code"] = success.sys_txn_id
                return ResultStatus.Success
            } else {
                opData["error_code"] = response.code
                val statusCode = response.code.toString()

                val error = KissProcessor.gson.fromJson(
                    responseBevb,
                    NDASAuthenticateErrorResponseV1::class.java
                )

                // The HTTP status is looked up as a string code, for example "404"; when no
                // ExceptionCode matches, UNKNOWN_OPERATION_FAILURE is used.
                var err = ExceptionCode.get(statusCode)
                when (err) {
                    null -> err = ExceptionCode.UNKNOWN_OPERATION_FAILURE
                    else -> {
                    }
                }

                // error_description is preferred as the message; when it is null or empty,
                // sys_error_detail is used instead.
                val exception = ExceptionFactory.getInstance().createException(
                    err,
                    if (error.error_description.isNullOrEmpty())
                        error.sys_error_detail
                    else error.error_description
                )
                bus?.let {
                    it.send(NetworkTokenReady(
                            exception = exception
                        )
                    )
                }
                return ResultStatus.Failed
            }
        }
        // Reached when there is no response or no body, so the finishApiCall reporting above was
        // not done.
        opData["error_code"] = ExceptionCode.NO_NETWORK.error_code
        val ex = ExceptionFactory.getInstance().create(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description)
        bus?.let {
            it.send(NetworkTokenReady(
                    exception = ex
                )
            )
        }
        // Only this no-network path reports a crash; HTTP error replies do not.
        reportCrash(ex)
        return ResultStatus.Failed
    }
}
