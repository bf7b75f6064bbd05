/*
 * Enum for the control type strings checkbox, radio and text, as they appear in lowercase in JSON.
 * The upper-case constant names differ from the wire values, so both the annotations and the value
 * field are needed.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.configuration.response.application;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum QAList$CtlType {

    @SerializedName("checkbox")
    CHECKBOX("checkbox"),
    @SerializedName("radio")
    RADIO("radio"),
    @SerializedName("text")
    TEXT("text");
    private final String value;
    private final static Map<String, QAList$CtlType> CONSTANTS = new HashMap<String, QAList$CtlType>();

    static {
        for (QAList$CtlType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private QAList$CtlType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static QAList$CtlType fromValue(String value) {
        // fromValue("CHECKBOX") throws, because the map keys are the lowercase values and not the
        // constant names.
        QAList$CtlType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
