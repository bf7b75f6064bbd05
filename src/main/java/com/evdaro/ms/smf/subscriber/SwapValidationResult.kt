package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import org.json.JSONObject

/**
 * Outcome of a swap validation: a success flag plus, on failure, the reason.
 */
interface SwapValidationResult : Parcelable {

    /**
     * Represents the validation error, the reason for validation failure
     */
    public interface ValidationError : Parcelable {

        /**
         * Description of the error
         */
        public val errorDescription: String?

        /**
         * The list of incompatible socs
         */
        public val incompatibleSocs: List<String>?

        public fun toJson(): JSONObject

    }

    /**
     * Represents the SWAP validation success or failure status
     */
    public val isSuccess: Boolean

    /**
     * The reason for the validation failure
     */
    public val validationError: ValidationError?

}
