package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Names in SerializedName give the JSON keys for each field, independent of the property names.
 */
@Keep
data class SuccessResponse(
    @SerializedName("access_token") val access_token: String,
    @SerializedName("access_token_type") val access_token_type: String,
    @SerializedName("access_token_ttl") val access_token_ttl: String,
    @SerializedName("code") val code: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("user_id") val user_id: String,
    @SerializedName("tmobileid") val tmobileid: String,
    @SerializedName("id_tokens") val id_tokens: List<Map<String, String>>,
)
