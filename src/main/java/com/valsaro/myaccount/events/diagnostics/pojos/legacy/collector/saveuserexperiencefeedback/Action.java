/*
 * Maps the two feedback choices to their lowercase wire strings: Gson reads and writes them
 * through @SerializedName, and fromValue turns a raw string back into a constant through a map
 * filled once when the enum loads.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.legacy.collector.saveuserexperiencefeedback;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum Action {

    @SerializedName("like")
    LIKE("like"),
    @SerializedName("dislike")
    DISLIKE("dislike");

    private final String value;
    private final static Map<String, Action> CONSTANTS = new HashMap<String, Action>();

    static {
        Action[] values = values();
        for (int i = 0, length = values.length; i < length; ++i) {
            Action c = values[i];
            CONSTANTS.put(c.value, c);
        }
    }

    private Action(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Exact, case-sensitive lookup, so "Like" or null throws IllegalArgumentException.
     */
    public static Action fromValue(String value) {
        Action constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
