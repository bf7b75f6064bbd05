package batteryevents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.identity.ImeisvProcessRecord;

/**
 * Event data of a charging session that ended: the charge left at the end and how fast it charged.
 */
public class ChargingEndedEventData extends ImeisvProcessRecord {
    @SerializedName("final_charge")
    @Expose
    public float finalCharge;
    @SerializedName("charge_rate_pct_mins")
    @Expose
    public float chargeRatePctMins;
}
