/*
 * Requests a network authorization token by POSTing the request found in the operation data to the
 * environment's network-token endpoint. The call is wrapped between startApiCall and
 * finishApiCall, and the result is recorded in opData. Each finished call is announced on the bus
 * as a NetworkTokenReady event, carrying either the parsed token or an exception. The method
 * returns Success only for an HTTP 200 response that has a body.
 */
package app.connectivity

import android.content.Context
import app.net.AppConfig
import com.google.gson.Gson
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.datsdk.kiss.KissProcessor
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.StatusEvent
import com.valsaro.datsdk.networkauth.NetworkAuthReporter
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException
import com.valsaro.networkhandler.operations.Backoff
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.PopSigner
import errors.ExceptionFactory
import okhttp3.Response
import unnamed.ErrorResponse
import unnamed.SuccessResponse

class NetworkTokenFetcher(context: Context): NetworkAuthReporter(context){
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        val payload = KissProcessor.gson.toJson(opData["network_auth_request"])
        val url = EnvironmentSdkImpl.getEnvironmentConfig(AppConfig.getInstance().environment, "API_NETWORK_TOKEN")
        // opData must hold a String under this key, or the cast throws before any request is made.
        val authToken = opData["aka_dat_string"] as String
        startApiCall(url, "ras", getNetworkTime())
        val response: NetworkCallable<Response> = NetworkCallable<Response>()
        val headers = HashMap<String, String>()

        headers["content-type"] = "application/json; charset=utf-8"
        headers["accept-language"] = AppLocale.getValue(0)
        headers["Accept"] = "application/json; charset=utf-8"
        headers["authorization"] = authToken
        // The signature is computed over the body with escaped slashes.
        val popHeader = PopSigner().signPost(headers, payload.replace("/", "\\/"))
        headers["x-authorization"] = popHeader

        // Any exception thrown while building or running the call becomes a null response, so it
        // ends up in the same NO_NETWORK branch as a missing body.
        val response1 = try {
            response.applyHeaders(headers).applyBackoff(Backoff(3, 0.25)).applyUrl(url)
                    .applyRequestMethod("POST")
                    .applyPayload(payload).call() as Response?
        } catch (exception: Exception) {
            null
        }

        // A null here, whether from no response or no body, selects the NO_NETWORK branch below.
        val responseString = response1?.body?.string()
        if (responseString != null) {
            opData["http_code"] = response1.code
            bus?.send(StatusEvent(NetworkTokenFetcher::class.java.name, "status code: ${response1?.code}"))
            finishApiCall(url, payload, responseString, response1?.code ?: 0, getNetworkTime())
            // Only 200 counts as success, so a 201 or 204 response with a body takes the error
            // branch.
            if (response1?.code == 200) {
                val successResponse = Gson().fromJson(responseString, SuccessResponse::class.java)
                bus?.send(NetworkTokenReady(NetworkAuthToken(successResponse.access_token, successResponse.access_token_type, successResponse.access_token_ttl, successResponse.user_id, successResponse.tmobileid, successResponse.id_tokens)))

                return ResultStatus.Success
            } else {
                opData["error_code"] = response1.code
                val errorResponse = KissProcessor.gson.fromJson(responseString, ErrorResponse::class.java)
                val errorCode = response1?.code.toString()
                // The HTTP status text is the lookup key: a 404 is looked up as "404", and any
                // code with no match becomes UNKNOWN_OPERATION_FAILURE.
                val exceptionCause: ExceptionCode = ExceptionCode.get(errorCode) ?: ExceptionCode.UNKNOWN_OPERATION_FAILURE
                val exceptionHandlerEvent = ExceptionFactory.getInstance().create(exceptionCause, errorResponse.error_description)
                bus?.send(NetworkTokenReady(exception = exceptionHandlerEvent))

                return ResultStatus.Failed
            }

        } else {
            // finishApiCall is not called on this path, and http_code is left unset.
            val exceptionCause = ExceptionCode.NO_NETWORK
            opData["error_code"] = exceptionCause.error_code
            val exceptionHandlerEvent = ExceptionFactory.getInstance().create(exceptionCause, exceptionCause.error_description)
            bus?.send(NetworkTokenReady(exception = exceptionHandlerEvent))
            // The crash report is made only on this path, not for HTTP error responses.
            reportCrash(exceptionHandlerEvent)
            return ResultStatus.Failed
        }
    }
}
