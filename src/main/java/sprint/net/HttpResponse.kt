package sprint.net

import java.net.HttpURLConnection
import java.util.HashMap

class HttpResponse {
    val headers = HashMap<String, List<String>>()
    var body: String? = null
    var statuCode = -1

    fun isSuccessful(): Boolean {
        // Every code below 300 counts as success.
        return statuCode < HttpURLConnection.HTTP_MULT_CHOICE
    }

    /**
     * Names match exactly and case-sensitively, and only the first value is returned.
     */
    fun getHeader(name: String): String? {

        return if (headers.containsKey(name)) {
            val list = headers[name]
            if (list != null && list.isNotEmpty()) {
                list[0]
            } else null
        } else null
    }
}
