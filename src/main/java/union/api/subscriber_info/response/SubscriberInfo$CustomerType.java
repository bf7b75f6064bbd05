/*
 * Ties the two customer-type codes, PRE and POST, each to a constant whose toString yields the
 * code; Gson uses the serialized names and fromValue does the reverse lookup.
 */
package union.api.subscriber_info.response;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum SubscriberInfo$CustomerType {

    @SerializedName("PRE")
    PRE("PRE"),
    @SerializedName("POST")
    POST("POST");
    private static final Map<String, SubscriberInfo$CustomerType> CONSTANTS = new HashMap<String, SubscriberInfo$CustomerType>();
    private final String value;

    static {
        for (SubscriberInfo$CustomerType c : SubscriberInfo$CustomerType.values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SubscriberInfo$CustomerType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Lookup goes through the static map, so "POST" gives POST, but "post" or null throws
     * IllegalArgumentException with that value as its message.
     */
    public static SubscriberInfo$CustomerType fromValue(String value) {
        SubscriberInfo$CustomerType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
