/*
 * Represents account status codes as an enum whose constants serialize through Gson under the same
 * text they return from toString.
 */
package union.api.subscriber_info.response;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum SubscriberInfo$Status {

    @SerializedName("ACTIVE")
    ACTIVE("ACTIVE"),
    @SerializedName("CANCELLED")
    CANCELLED("CANCELLED"),
    @SerializedName("RESTRICTED")
    RESTRICTED("RESTRICTED"),
    @SerializedName("SUSPENDED")
    SUSPENDED("SUSPENDED");
    /**
     * Filled once by the static block from values(); keys are the codes, so the map and the Gson
     * names agree only while each constructor argument matches its annotation.
     */
    private static final Map<String, SubscriberInfo$Status> CONSTANTS = new HashMap<String, SubscriberInfo$Status>();
    private final String value;

    static {
        for (SubscriberInfo$Status c : SubscriberInfo$Status.values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SubscriberInfo$Status(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Unknown text throws rather than returning null.
     */
    public static SubscriberInfo$Status fromValue(String value) {
        SubscriberInfo$Status constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
