package unnamed

import androidx.annotation.Keep
import yd.c_2

/**
 * Names in c_2 give the JSON keys for each field, independent of the property names.
 */
@Keep
data class SuccessResponse(
    @c_2("access_token") val access_token: String,
    @c_2("access_token_type") val access_token_type: String,
    @c_2("access_token_ttl") val access_token_ttl: String,
    @c_2("code") val code: String,
    @c_2("scope") val scope: String,
    @c_2("user_id") val user_id: String,
    @c_2("tmobileid") val tmobileid: String,
    @c_2("id_tokens") val id_tokens: List<Map<String, String>>,
)
