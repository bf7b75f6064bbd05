package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import org.json.JSONObject

/**
 * Represents a single purchase in the purchase history
 */
public interface PurchaseInfo : Parcelable {

    /**
     * Represents a single product right associated with the [PurchaseInfo]
     */
    public interface ProductRight : Parcelable {

        /**
         * Builds a fresh JSON object of this right's fields; a field that is null is left out of
         * the object.
         */
        public fun toJson(): JSONObject

    }

}
