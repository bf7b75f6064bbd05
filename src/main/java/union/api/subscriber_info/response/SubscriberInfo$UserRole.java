/*
 * Represents user roles as an enum keyed by their wire codes, with a static map for reverse
 * lookup, toString returning the code, and Gson names matching it.
 */
package union.api.subscriber_info.response;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum SubscriberInfo$UserRole {

    @SerializedName("PAH")
    PAH("PAH"),
    @SerializedName("FULL")
    FULL("FULL"),
    @SerializedName("STANDARD")
    STANDARD("STANDARD"),
    @SerializedName("RESTRICTED")
    RESTRICTED("RESTRICTED");
    /**
     * This map is separate from the one in the status enum, so the shared code RESTRICTED resolves
     * to each enum's own constant.
     */
    private static final Map<String, SubscriberInfo$UserRole> CONSTANTS = new HashMap<String, SubscriberInfo$UserRole>();
    private final String value;

    static {
        for (SubscriberInfo$UserRole c : SubscriberInfo$UserRole.values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    SubscriberInfo$UserRole(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns a constant or throws IllegalArgumentException; it never returns null.
     */
    public static SubscriberInfo$UserRole fromValue(String value) {
        SubscriberInfo$UserRole constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
