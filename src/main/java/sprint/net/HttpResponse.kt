/*
 * Holds an HTTP reply: status code, body and case-insensitively keyed headers.
 */
package sprint.net

import java.net.HttpURLConnection
import java.util.HashMap

class HttpResponse {
    val headers: MutableMap<String, List<String>> = java.util.TreeMap(String.CASE_INSENSITIVE_ORDER)
    @JvmField
    var body: String? = null
    @JvmField
    var statusCode = -1
    val code: Int get() = statusCode

    fun isSuccessful(): Boolean {
        // Codes below 300 pass, including the unset -1 default.
        return statusCode < HttpURLConnection.HTTP_MULT_CHOICE
    }

    fun getHeader(name: String): String? {

        return if (headers.containsKey(name)) {
            val list = headers[name]
            if (list != null && list.isNotEmpty()) {
                // Only the first value is returned; absent or empty lists give null.
                list[0]
            } else null
        } else null
    }
}
