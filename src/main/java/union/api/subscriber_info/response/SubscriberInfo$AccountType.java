/*
 * Maps the seven account-type codes to constants, for Gson through the serialized names and by
 * hand through fromValue, with toString giving the code back.
 */
package union.api.subscriber_info.response;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum SubscriberInfo$AccountType {

    @SerializedName("IR")
    IR("IR"),
    @SerializedName("IM")
    IM("IM"),
    @SerializedName("IG")
    IG("IG"),
    @SerializedName("IF")
    IF("IF"),
    @SerializedName("IQ")
    IQ("IQ"),
    @SerializedName("SY")
    SY("SY"),
    @SerializedName("SE")
    SE("SE");
    private static final Map<String, SubscriberInfo$AccountType> CONSTANTS = new HashMap<String, SubscriberInfo$AccountType>();
    private final String value;

    static {
        // Runs after all constants exist, so every code is in the lookup map before fromValue can
        // be called.
        for (SubscriberInfo$AccountType c : SubscriberInfo$AccountType.values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SubscriberInfo$AccountType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * The match is exact and case-sensitive: "IR" returns IR, while "ir", an unknown code or null
     * throws IllegalArgumentException carrying the value.
     */
    public static SubscriberInfo$AccountType fromValue(String value) {
        SubscriberInfo$AccountType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
