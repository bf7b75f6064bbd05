/*
 * Gson-mapped enum of three response-schema codes, "0" through "2". Each constant is serialized
 * and printed as its code, and fromValue maps a code back to its constant.
 */
package legacy.backoffice.getoptinoptoutstatuses;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum IQOptInOptOutStatusesInput$ResponseSchema {

    @SerializedName("0")
    _0("0"),
    @SerializedName("1")
    _1("1"),
    @SerializedName("2")
    _2("2");

    private final String value;
    /**
     * Filled once in the static block below from values(), so every constant can be looked up by
     * its code.
     */
    private final static Map<String, IQOptInOptOutStatusesInput$ResponseSchema> CONSTANTS = new HashMap<String, IQOptInOptOutStatusesInput$ResponseSchema>();

    static {
        for (IQOptInOptOutStatusesInput$ResponseSchema c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private IQOptInOptOutStatusesInput$ResponseSchema(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public static IQOptInOptOutStatusesInput$ResponseSchema fromValue(String value) {
        IQOptInOptOutStatusesInput$ResponseSchema constant = CONSTANTS.get(value);
        // Exact string match: fromValue("2") gives _2, while "3", "02" or null throw
        // IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
