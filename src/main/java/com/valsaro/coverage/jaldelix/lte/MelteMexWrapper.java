package com.valsaro.coverage.jaldelix.lte;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Access to the OEM data metrics service, which only some devices have: its values are read by
 * calling its no-argument getters by name. Without the service it is disabled and reads give null.
 */
public class MelteMexWrapper {
    public static final String SERVICE_NAME = "meltemex";

    /**
     * The API versions of the service. The parsers switch on the ordinal: 0 is the long record
     * layout, 1 and 2 the short one, anything else is unknown.
     */
    public enum ApiVersion {
        VERSION_3(3),
        VERSION_1(1),
        VERSION_2(2),
        UNKNOWN_VERSION(-1);

        public final int intCode;

        ApiVersion(int intCode) {
            this.intCode = intCode;
        }

        public static ApiVersion fromCode(int code) {
            for (ApiVersion version : values()) {
                if (version.intCode == code) {
                    return version;
                }
            }
            return UNKNOWN_VERSION;
        }
    }

    public final Object service;
    public final boolean enabled;

    public MelteMexWrapper(Context context) {
        Object found;
        try {
            found = context.getSystemService(SERVICE_NAME);
        } catch (RuntimeException e) {
            found = null;
        }
        service = found;
        enabled = found != null;
    }

    public ApiVersion getVersion() {
        Object code = fetch("getApiVersion");
        return code instanceof Integer ? ApiVersion.fromCode((Integer) code) : ApiVersion.UNKNOWN_VERSION;
    }

    /** The value of the named getter of the service, or null when there is no service or the call fails. */
    public Object fetch(String getterName) {
        if (service == null) {
            return null;
        }
        try {
            Method getter = service.getClass().getMethod(getterName);
            return getter.invoke(service);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The named getter's comma-separated record split into its fields, or null when it gives nothing. */
    public List<String> fetchObject(String getterName) {
        Object record = fetch(getterName);
        return record == null ? null : Arrays.asList(record.toString().split(",", -1));
    }
}
