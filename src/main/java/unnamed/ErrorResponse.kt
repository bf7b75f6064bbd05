/*
 * Holds an error, its description and a reason; @Keep shields it from shrinking.
 */
package unnamed

import androidx.annotation.Keep

@Keep
data class ErrorResponse(
    val error: String, val error_description: String, val errorReason: String
)
