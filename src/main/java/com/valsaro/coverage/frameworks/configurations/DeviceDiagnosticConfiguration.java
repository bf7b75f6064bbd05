/*
 * Holds the "dd" feature settings that Gson reads from JSON: a feature flag, background
 * diagnostics settings and a list of per-test entries, each with a name, a weight and raw JSON
 * parameters. Every query about a DiagnosticTest goes through getDiagnosticTestConfiguration,
 * which matches the test's name against the list and remembers the result in a static map.
 * newInstance keeps one loaded configuration in a static field and falls back to an empty test
 * list when loading fails. It also subscribes once to configuration events, and each event empties
 * the map and reloads that field.
 */
package com.valsaro.coverage.frameworks.configurations;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.frameworks.common.config.model.InvalidConfigurationException;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.debug.ReflectiveToString;
import app.diagnostics3.TypedEventBus;
import diagnostics.BackgroundDiagnosticsConfiguration;
import configuration.ConfigFeature;
import configuration.ConfigurationStore;
import util.Preconditions;
import io.reactivex.internal.functions.Functions;
import configuration.ConfigurationEvent;
import logging.Logger2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

@ConfigFeature(feature = "dd")
public class DeviceDiagnosticConfiguration extends BaseConfiguration implements Serializable {

    @SerializedName("featureEnabled")
    private final boolean isFeatureEnabled;

    @SerializedName("backgroundDiagnostics")
    private BackgroundDiagnosticsConfiguration backgroundDiagnosticsConfiguration;

    /**
     * Static, so one map serves every instance. It is filled lazily from the tests of whichever
     * instance is queried and emptied on each configuration event. A test that matched no entry is
     * stored with a null value.
     */
    private static final Map<DiagnosticTest, DiagnosticTestConfiguration> CACHE = new HashMap<>();
    /**
     * The lookups iterate this list, so it must be non-null before any test query.
     */
    @SerializedName("tests")
    private List<DiagnosticTestConfiguration> tests;
    /**
     * The shared configuration that newInstance returns; it is replaced on each configuration
     * event.
     */
    private static DeviceDiagnosticConfiguration deviceDiagnosticConfiguration;

    /**
     * Transient, so Gson neither reads nor writes it. The constructor supplies it, including for
     * deserialized instances, and registerForConfigurationEvents subscribes to it.
     */
    public transient TypedEventBus diagnosticsBus;

    /**
     * Requires AppComponentHolder.instance to be initialized before any instance is constructed,
     * including those created during deserialization.
     */
    public DeviceDiagnosticConfiguration() {
        // Default for when the JSON lacks the "featureEnabled" key; Gson sets the final field
        // reflectively after this constructor runs.
        isFeatureEnabled = false;
        // The cast assumes the holder's component is an AppComponent; any other type throws
        // ClassCastException.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        diagnosticsBus = appComponent.configStoreProvider.get();
    }

    @Override
    public void validate() throws InvalidConfigurationException {
        // Rejects a configuration without a tests list here, because the lookup loop would
        // otherwise fail later with NullPointerException.
        checkValid(tests != null, "Diagnostic tests configuration not present in CMS");
    }

    /**
     * True when a test entry with the same name exists. Call this before the getters below, which
     * fail their precondition for a test that is not configured.
     */
    public boolean isTestEnabled(DiagnosticTest diagnosticTest) {
        return getDiagnosticTestConfiguration(diagnosticTest) != null;
    }

    public JsonElement getRawTestParameters(DiagnosticTest diagnosticTest) {
        DiagnosticTestConfiguration diagnosticTestConfiguration = getDiagnosticTestConfiguration(diagnosticTest);
        Preconditions.checkArgument(diagnosticTestConfiguration != null, "No diagnostic test configuration for " + diagnosticTest);
        return diagnosticTestConfiguration.parameters;
    }

    /**
     * Gson leaves weight at 0 when the entry has no "weight" key.
     */
    public int getTestWeight(DiagnosticTest diagnosticTest) {
        DiagnosticTestConfiguration diagnosticTestConfiguration = getDiagnosticTestConfiguration(diagnosticTest);
        Preconditions.checkArgument(diagnosticTestConfiguration != null, "No diagnostic test configuration for " + diagnosticTest);
        return diagnosticTestConfiguration.weight;
    }

    /**
     * Parses the test's raw parameters into the requested class, using a Gson with the
     * LocationInfo adapter and HTML escaping disabled.
     */
    public <T extends AbstractTest.TestParameters> T getTestParameters(DiagnosticTest diagnosticTest, Class<T> testParametersClass) {
        DiagnosticTestConfiguration diagnosticTestConfiguration = getDiagnosticTestConfiguration(diagnosticTest);
        Preconditions.checkArgument(diagnosticTestConfiguration != null, "No diagnostic test configuration for " + diagnosticTest);
        // This check comes before the parameters check. A configured test with no parameters can
        // therefore still ask for EmptyTestParameters and gets the shared instance without any
        // parsing.
        if (testParametersClass.equals(EmptyTestParameters.class)) {
            return testParametersClass.cast(EmptyTestParameters.instance);
        }
        Preconditions.checkArgument(diagnosticTestConfiguration.parameters != null,
                "No test parameters " + testParametersClass.getSimpleName() + " for " + diagnosticTest);

        final ConcurrentLinkedQueue<Gson> GSON_POOL = new ConcurrentLinkedQueue<>();

        Gson gson = GSON_POOL.poll();
        if (gson == null) {
            final GsonBuilder jsonSerializer = new GsonBuilder();
            // Registers the adapter so that LocationInfo values inside the parameters deserialize
            // through LocationInfoUtils.
            jsonSerializer.registerTypeAdapter(LocationInfo.class, new LocationInfoUtils().adapter);
            jsonSerializer.disableHtmlEscaping();

            gson = jsonSerializer.create();
        }
        try {
            return gson.fromJson(diagnosticTestConfiguration.parameters, testParametersClass);
        } finally {
            GSON_POOL.add(gson);
        }
    }

    public BackgroundDiagnosticsConfiguration getBackgroundDiagnosticsConfiguration() {
        return backgroundDiagnosticsConfiguration;
    }

    /**
     * Looks in the map first. On a miss it scans tests in order and keeps the first entry whose
     * name equals getTestName(). For example, with entries named "wifi" and "battery" and a test
     * named "battery", the scan stores and returns the second entry. With no match it stores null
     * and returns null.
     */
    private DiagnosticTestConfiguration getDiagnosticTestConfiguration(DiagnosticTest diagnosticTest) {
        DiagnosticTestConfiguration diagnosticTestConfiguration = CACHE.get(diagnosticTest);
        if (diagnosticTestConfiguration == null) {
            Logger2.instance.log("diagnosticTestConfiguration is null - building diagnosticTests Configuration cache");
            for (DiagnosticTestConfiguration candidate : tests) {
                String testName = diagnosticTest.getTestName();
                // A null entry in the list stops the scan with NullPointerException.
                Objects.requireNonNull(candidate);
                if (testName.equals(candidate.name)) {
                    CACHE.put(diagnosticTest, candidate);
                    return candidate;
                }
            }
            CACHE.put(diagnosticTest, null);
            return null;
        } else {
            return diagnosticTestConfiguration;
        }
    }

    public boolean isFeatureEnabled() {
        return isFeatureEnabled;
    }

    /**
     * Loads the static configuration and subscribes to configuration events only while that field
     * is null, so in practice on the first call. The subscription uses this instance's
     * diagnosticsBus. Later calls return the same object until an event reloads it.
     */
    public DeviceDiagnosticConfiguration newInstance() {
        if (deviceDiagnosticConfiguration == null) {
            initDeviceDiagnosticConfiguration();
            registerForConfigurationEvents();
        }
        return deviceDiagnosticConfiguration;
    }

    private void initDeviceDiagnosticConfiguration() {
        ConfigurationStore configurationManager = new ConfigurationStore();
        try {
            deviceDiagnosticConfiguration = configurationManager.getConfiguration(DeviceDiagnosticConfiguration.class);
        } catch (CombinedConfigurationException e) {
            // On a load failure, the fallback has an empty test list and a false feature flag, so
            // isTestEnabled returns false for every test.
            deviceDiagnosticConfiguration = newInstanceWithNoDiagnosticTests();
        }
    }

    private DeviceDiagnosticConfiguration newInstanceWithNoDiagnosticTests() {
        DeviceDiagnosticConfiguration configuration = new DeviceDiagnosticConfiguration();
        // An empty list rather than null, so the lookups can iterate it and validate accepts it.
        configuration.tests = new ArrayList<>();
        return configuration;

    }

    /**
     * Subscribes to ConfigurationEvent items on diagnosticsBus and adds the resulting subscription
     * to the collection from resultProvider.
     */
    private void registerForConfigurationEvents() {
        ((AppComponent) AppComponentHolder.instance.component).resultProvider.get().add(
                diagnosticsBus.ofType(ConfigurationEvent.class).subscribe(this::onConfigurationUpdated,
                        Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    private void onConfigurationUpdated(ConfigurationEvent configurationEvent) {
        // Cleared before reloading, so that later lookups rebuild their entries instead of
        // returning matches made against the old list.
        clearConfigurationCache();
        initDeviceDiagnosticConfiguration();
        Logger2.instance.log("Configuration updated - clearing DiagnosticTests Configuration cache");
    }

    private void clearConfigurationCache() {
        CACHE.clear();
    }


    /** One test entry of the configuration: its name, weight in the score and its parameters. */
    public static class DiagnosticTestConfiguration extends ReflectiveToString implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Compared with DiagnosticTest.getTestName() during lookup.
         */
        @SerializedName("name")
        public String name;

        @SerializedName("weight")
        public int weight;

        /**
         * Kept as raw JSON and parsed anew on each getTestParameters call.
         */
        @SerializedName("parameters")
        public JsonElement parameters;
    }
}
