package sithttp

import com.valsaro.datsdk.helperlib.sit.http.MultiRequest
import com.valsaro.datsdk.helperlib.sit.http.MultiResponse
import com.valsaro.networkhandler.operations.NetworkCallable
import errors.ExceptionFactory
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import okhttp3.Response
import org.json.JSONArray

/**
 * Posts a multi-request (a JSON array of calls) to the SIT server and reads the JSON array of
 * answers into the given multi-response type. useAkaAuth marks the opening call of an AKA exchange.
 */
class SitHttpRequest(val url: String) {
    var useAkaAuth = false

    fun <T : MultiResponse> execute(request: MultiRequest, responseClass: Class<out T>): T {
        val response = NetworkCallable<Response>()
            .applyHeaders(mapOf("Content-Type" to "application/json", "X-Aka-Auth" to useAkaAuth.toString()))
            .applyUrl(url)
            .applyRequestMethod("POST")
            .applyPayload(request.toJson())
            .call() as Response?
        val body = response?.body?.string()
        if (response == null || response.code != 200 || body == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NO_NETWORK, "SIT request failed: ${response?.code}")
        }
        val array = JSONArray(body)
        val answers = ArrayList<String>()
        for (i in 0 until array.length()) answers.add(array.getJSONObject(i).toString())
        return responseClass.getDeclaredConstructor().newInstance().also { it.setResponses(answers) }
    }
}
