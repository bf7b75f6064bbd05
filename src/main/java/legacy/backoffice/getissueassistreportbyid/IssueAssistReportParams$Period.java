/*
 * Gson-mapped enum of four period codes, "0" through "3". Each constant is serialized and printed
 * as its code, and fromValue maps a code back to its constant.
 */
package legacy.backoffice.getissueassistreportbyid;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum IssueAssistReportParams$Period {

    @SerializedName("0")
    _0("0"),
    @SerializedName("1")
    _1("1"),
    @SerializedName("2")
    _2("2"),
    @SerializedName("3")
    _3("3");
    private final String value;
    /**
     * Filled once in the static block below from values(), so every constant can be looked up by
     * its code.
     */
    private final static Map<String, IssueAssistReportParams$Period> CONSTANTS = new HashMap<String, IssueAssistReportParams$Period>();

    static {
        for (IssueAssistReportParams$Period c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private IssueAssistReportParams$Period(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public static IssueAssistReportParams$Period fromValue(String value) {
        IssueAssistReportParams$Period constant = CONSTANTS.get(value);
        // Exact string match: fromValue("2") gives _2, while "4", " 2" or null throw
        // IllegalArgumentException.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
