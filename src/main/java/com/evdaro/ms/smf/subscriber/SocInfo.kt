package com.evdaro.ms.smf.subscriber

import android.os.Parcelable
import org.json.JSONObject

/**
 * Represents a single SOC
 */
public interface SocInfo : Parcelable {
    /**
     * SOC code
     */
    public val code: String?

    /**
     * SOC description
     */
    public val description: String?

    /**
     * SOC start date
     */
    public val startDate: String?

    /**
     * SOC recurring charge
     */
    public val recurringCharge: String?

    public fun toJson(): JSONObject

}
