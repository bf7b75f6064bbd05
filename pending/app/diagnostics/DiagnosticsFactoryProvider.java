package app.diagnostics;

import android.content.Context;

import alarms.AlarmScheduler;
import app.cell.TelephonyHelper;
import dravitor.InitHelper;
import app.jaldelix.JaldeLixReportManager;
import app.diagnostics3.TypedEventBus;
import init.LegacyInitializer;
import app.location2.LocationFacade;
import javax.inject.Provider;
import reports.ReportBuilder;
import settings.LocationSettings;
import diagnostics.StatusHelper;
import telephony.TelephonyInfo;
import testing.TestConfig;
import app.tracker.TestExecutor;

/**
 * The id selects which of six object types get builds; any id above 4 builds a TelephonyHelper.
 */
public final class DiagnosticsFactoryProvider implements Provider {

    public final Provider contextProvider;

    public final Provider statusHelperProvider;

    public final int id;

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                DiagnosticsPreferences diagnosticsPreferences = new DiagnosticsPreferences();
                diagnosticsPreferences.context = (Context) contextProvider.get();
                // Fetched for its side effect only; the context set here replaces the one the
                // constructor read.
                StatusHelper statusHelper = (StatusHelper) statusHelperProvider.get();
                return diagnosticsPreferences;
            }

            case 1: {
                TestExecutor testExecutor = new TestExecutor();
                testExecutor.context = (Context) contextProvider.get();
                testExecutor.testConfig = (TestConfig) statusHelperProvider.get();
                return testExecutor;
            }

            case 2: {
                LocationFacade locationFacade = new LocationFacade();
                // Both values are fetched but not passed to the new LocationFacade.
                TypedEventBus eventBus = (TypedEventBus) contextProvider.get();
                LocationSettings locationSettings = (LocationSettings) statusHelperProvider.get();
                return locationFacade;
            }

            case 3: {
                JaldeLixReportManager jaldeLixReportManager = new JaldeLixReportManager();
                jaldeLixReportManager.reportBuilder = (ReportBuilder) contextProvider.get();
                jaldeLixReportManager.alarmManagerProvider = (AlarmScheduler) statusHelperProvider.get();
                return jaldeLixReportManager;
            }

            case 4: {
                LegacyInitializer legacyInitializer = new LegacyInitializer();
                legacyInitializer.context = (Context) contextProvider.get();
                legacyInitializer.initHelper = (InitHelper) statusHelperProvider.get();
                return legacyInitializer;
            }

            default: {
                TelephonyHelper telephonyHelper = new TelephonyHelper();
                telephonyHelper.context = (Context) contextProvider.get();
                telephonyHelper.telephonyInfo = (TelephonyInfo) statusHelperProvider.get();
                return telephonyHelper;
            }
        }
    }

    public DiagnosticsFactoryProvider(Provider contextProvider, Provider statusHelperProvider, int id) {
        this.id = id;
        this.contextProvider = contextProvider;
        this.statusHelperProvider = statusHelperProvider;
    }
}
