package com.valsaro.coverage.devicehealth.test.impl.capabilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.resources.StringResourceIds;
import logging.Logger2;
import util.Preconditions;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Test which collects all available data source capabilities.
 */
public class CapabilitiesTest extends AbstractTest {

    /**
     * A set of default data source capabilities related to system diagnostics.
     * <ul>
     * <li><b>coverage.tests</b> - tests system is installed</li>
     * </ul>
     */
    public enum DefaultCapabilities {
        /**
         * DIAGNOSTICS is the only constant, and runTestBody reports just the first one.
         */
        DIAGNOSTICS("coverage.tests")
        ;

        private String capabilityName;

        private DefaultCapabilities(String capabilityName) {
            this.capabilityName = capabilityName;
        }

        /**
         * Returns the capability string that gets reported, not the enum constant name.
         */
        @Override
        public String toString() {
            return capabilityName;
        }
    }

    /**
     * A set of data source capabilities related to other data source available via
     * Coverage SDK. (e.g. <i>logcat</i>).
     */
    public enum OtherDataSourceCapabilities {
        LOGCAT("datasrc.logcat")
        ;

        private String capabilityName;

        private OtherDataSourceCapabilities(String cap) {
            capabilityName = cap;
        }

        @Override
        public String toString() {
            return capabilityName;
        }
    }

    /**
     * A set of data source capabilities related to OEM data sources
     */
    public enum OemDataSourceCapabilities {
        /**
         * Each OEM capability pairs a capability name with the permission returned by
         * getPermission.
         */
        OEM_APPSTATE("datasrc.intents.oem.appstate", "diagandroid.app.receiveDetailedApplicationState"),
        OEM_CALLSTATE("datasrc.intents.oem.callstate", "diagandroid.phone.receiveDetailedCallState"),
        OEM_PDPCONTEXTSTATE("datasrc.intents.oem.pdpcontextstate", "diagandroid.data.receivePDPContextState"),
        OEM_METRICS("datasrc.intents.oem.metrics", "com.valsaro.comm.RECEIVE_METRICS")
        ;

        private final String capabilityName;
        private final String permission;

        OemDataSourceCapabilities(String capabilityName, String permission) {
            this.capabilityName = capabilityName;
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }

        @Override
        public String toString() {
            return capabilityName;
        }
    }

    /**
     * Result of capabilities test.
     */
    public static class Result extends TestReportData {

        private static final long serialVersionUID = 8083564440760536053L;

        private final List<String> capabilities;

        /**
         * Crates new instance of {@link Result} class.
         *
         * @param caps list of device capabilities
         */
        private Result(List<String> caps) {
            this.capabilities = caps;
        }
    }


    public CapabilitiesTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) {
        EmptyTestParameters testParams = (EmptyTestParameters) parameters;

        List<String> capabilities = new ArrayList<>();
        // Only the first max entries of DefaultCapabilities are reported. max must not exceed
        // DefaultCapabilities.values().length, or the loop throws ArrayIndexOutOfBoundsException.
        int max = 1;

        DefaultCapabilities[] caps = DefaultCapabilities.values();
        for (int i = 0; i < max; ++i) {
            // toString yields the capability name, such as "coverage.tests", rather than the
            // constant name.
            capabilities.add(caps[i].toString());
        }

        // Capabilities go to ErrorReporter only when this app's own package is a system app; the
        // result is returned either way.
        if (Preconditions.isPackageEligible(context, context.getPackageName()))
            reportCapabilities(context, capabilities);

        // The description is formatted with the number of collected capabilities, which is 1 while
        // max is 1.
        String briefDescription = context.getString(StringResourceIds.capabilities_test_brief_description,
                capabilities.size());

        // This test always succeeds, and the Result keeps a reference to the same list rather than
        // a copy.
        return new TestResult(TestStatus.SUCCESS, briefDescription, testParams,
                new Result(capabilities));
    }

    /**
     * Publishes the capabilities in a global setting that other system components read; needs
     * WRITE_SECURE_SETTINGS, so a refusal is only logged.
     */
    private static void reportCapabilities(Context context, List<String> capabilities) {
        try {
            Settings.Global.putString(context.getContentResolver(), CAPABILITIES_SETTING,
                    TextUtils.join(",", capabilities));
        } catch (SecurityException e) {
            Logger2.log.log("Capabilities not published: %s", e.getMessage());
        }
    }

    /**
     * Adds the OEM data-source capabilities whose permission this app holds.
     */
    public static void collectOemCapabilities(Context context, List<String> capabilities) {
        for (OemDataSourceCapabilities capability : OemDataSourceCapabilities.values()) {
            if (context.checkCallingOrSelfPermission(capability.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                capabilities.add(capability.toString());
            }
        }
    }

    private static final String CAPABILITIES_SETTING = "coverage_capabilities";
}
