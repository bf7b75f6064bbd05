/*
 * Decodes a PDP context state broadcast into a report whose filled fields depend on the state.
 * fromIntent always reads the id, state, initiator, termination code and error code. For REQUEST
 * it also reads type, NSAPI, SAPI and APN. For CONNECTED it builds a ContextConnection from the
 * IPv4 and IPv6 extras through getIpParams. Any other state leaves those fields null, and the enum
 * getters parse the stored strings with UNSUPPORTED as the default.
 */
package com.valsaro.coverage.issueassist.oem;

import android.content.Intent;
import android.text.TextUtils;

import util.Preconditions;

import java.io.Serializable;

public final class PDPContextStateChangedReport implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getIpParams reads these names by position: address first, then the first DNS, then the
     * second DNS. Reordering them swaps the values.
     */
    private static final String[] IP4_PARAM_NAMES =
            { "ContextIPV4Addr", "ContextDNS1", "ContextDNS2" };
    private static final String[] IP6_PARAM_NAMES =
            { "ContextIPV6Addr", "ContextV6DNS1", "ContextV6DNS2" };

    private String apn;
    private ContextConnection connection;
    private String contextId;
    private String errorCode;
    private String initiator;
    private String nsapi;
    private String sapi;
    private String state;
    private String terminationCode;
    private String type;

    /**
     * The private constructor forces callers through fromIntent, which applies the state-dependent
     * rules for filling fields.
     */
    private PDPContextStateChangedReport() {} // Use factory method

    public static PDPContextStateChangedReport fromIntent(Intent intent) {
        PDPContextStateChangedReport report = new PDPContextStateChangedReport();

        report.contextId = intent.getStringExtra("ContextID");
        report.state = intent.getStringExtra("ContextState");
        report.initiator = intent.getStringExtra("ContextInitiator");
        report.terminationCode = intent.getStringExtra("ContextTermCode");
        report.errorCode = intent.getStringExtra("ContextErrorCode");

        // state must be assigned before this check; otherwise getState sees null and no
        // state-specific fields are read. getState parses again on each call, so this check and
        // the else-if parse the string twice.
        if (report.getState() == ContextState.REQUEST) {
            report.type = intent.getStringExtra("ContextType");
            report.nsapi = intent.getStringExtra("ContextNSAPI");
            report.sapi = intent.getStringExtra("ContextSAPI");
            report.apn = intent.getStringExtra("ContextAPN");
        } else if (report.getState() == ContextState.CONNECTED) {
            report.connection = getConnection(intent);
        }

        return report;
    }

    /**
     * Returns null instead of an empty connection when neither IP version has any value. A
     * CONNECTED report with no IP extras therefore looks the same as a non-connected one to
     * getConnection callers.
     */
    private static ContextConnection getConnection(Intent intent) {
        ContextIPParams params4 = getIpParams(intent, IP4_PARAM_NAMES);
        ContextIPParams params6 = getIpParams(intent, IP6_PARAM_NAMES);

        if (params4 == null && params6 == null) {
            return null; // Connected state without any IP params
        } else {
            return new ContextConnection(params4, params6);
        }
    }

    /**
     * names must hold at least three entries. Returns null only when all three extras are null or
     * empty. For example, if only dns1 is set, the result has address and dns2 null.
     */
    public static ContextIPParams getIpParams(Intent intent, String[] names) {
        String addr = intent.getStringExtra(names[0]);
        String dns1 = intent.getStringExtra(names[1]);
        String dns2 = intent.getStringExtra(names[2]);

        if (TextUtils.isEmpty(addr) && TextUtils.isEmpty(dns1) && TextUtils.isEmpty(dns2)) {
            return null;
        } else {
            return new ContextIPParams(addr, dns1, dns2);
        }
    }

    /**
     * apn, nsapi and sapi are filled only for the REQUEST state; otherwise they stay null.
     */
    public String getApn() {
        return apn;
    }

    /**
     * Non-null only for CONNECTED reports with at least one IP value present; in that case either
     * ipv4 or ipv6 may still be null.
     */
    public ContextConnection getConnection() {
        return connection;
    }

    public String getContextId() {
        return contextId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ContextInitiator getInitiator() {
        return Preconditions.parseEnum(
                ContextInitiator.class,
                initiator,
                ContextInitiator.UNSUPPORTED);
    }

    public String getNsapi() {
        return nsapi;
    }

    public String getSapi() {
        return sapi;
    }

    public ContextState getState() {
        return Preconditions.parseEnum(
                ContextState.class,
                state,
                ContextState.UNSUPPORTED);
    }

    public String getTerminationCode() {
        return terminationCode;
    }

    public ContextType getType() {
        return Preconditions.parseEnum(
                ContextType.class,
                type,
                ContextType.UNSUPPORTED);
    }

    /** State of a PDP context from the OEM data broadcast. */
    public enum ContextState {
        REQUEST,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        UNSUPPORTED
    }

    /** Side that started the context change. */
    public enum ContextInitiator {
        USER,
        NETWORK,
        UNSUPPORTED
    }

    /** Whether the context is the primary one or a secondary on the same PDN. */
    public enum ContextType {
        PRIMARY,
        SECONDARY,
        UNSUPPORTED
    }

    /** Address and DNS servers of one IP version. */
    public static final class ContextIPParams implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Any of these may be null or empty on its own, as long as at least one of the three had a
         * value.
         */
        public final String address;
        public final String dns1;
        public final String dns2;

        public ContextIPParams(String address, String dns1, String dns2) {
            this.address = address;
            this.dns1 = dns1;
            this.dns2 = dns2;
        }
    }

    /** IP parameters of a connected context; either version may be null. */
    public static final class ContextConnection implements Serializable {
        private static final long serialVersionUID = 1L;

        public final ContextIPParams ipv4;
        public final ContextIPParams ipv6;

        public ContextConnection(ContextIPParams ipv4, ContextIPParams ipv6) {
            this.ipv4 = ipv4;
            this.ipv6 = ipv6;
        }
    }
}
