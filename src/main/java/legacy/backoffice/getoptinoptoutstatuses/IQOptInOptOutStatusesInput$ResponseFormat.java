/*
 * Gson-mapped enum of two response-format codes, "0" and "1". Each constant is serialized and
 * printed as its code, and fromValue maps a code back to its constant.
 */
package legacy.backoffice.getoptinoptoutstatuses;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum IQOptInOptOutStatusesInput$ResponseFormat {

    @SerializedName("0")
    _0("0"),
    @SerializedName("1")
    _1("1");
    private final String value;
    /**
     * Filled once in the static block below from values(), so both constants can be looked up by
     * their codes.
     */
    private final static Map<String, IQOptInOptOutStatusesInput$ResponseFormat> CONSTANTS = new HashMap<String, IQOptInOptOutStatusesInput$ResponseFormat>();

    static {
        for (IQOptInOptOutStatusesInput$ResponseFormat c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private IQOptInOptOutStatusesInput$ResponseFormat(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public static IQOptInOptOutStatusesInput$ResponseFormat fromValue(String value) {
        IQOptInOptOutStatusesInput$ResponseFormat constant = CONSTANTS.get(value);
        // Exact string match: fromValue("1") gives _1, while "2", "01" or null throw
        // IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
