/*
 * One raw Provider class serves several bindings: id picks what get builds, and the meaning of the
 * two wrapped providers changes with it. Ids 0, 3 and 4 cast the providers' results to the types
 * each case expects, ids 1 and 2 ignore them, and any other id builds a TelephonyHelper. Each call
 * returns a new object.
 */
package app.diagnostics;

import android.content.Context;

import app.alarm.AlarmScheduler;
import app.cell.TelephonyHelper;
import dravitor.InitHelper;
import app.jaldelix.JaldeLixReportManager;
import init.LegacyInitializer;
import app.location2.LocationFacade;
import javax.inject.Provider;
import diagnostics.StatusHelper;
import app.tracker.TestExecutor;
import diagnostics3.HsReportConfigDao;

public final class DiagnosticsFactoryProvider implements Provider {

    public final Provider contextProvider;

    public final Provider statusHelperProvider;

    public final int id;

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                DiagnosticsPreferences diagnosticsPreferences = new DiagnosticsPreferences();
                // This overwrites the context the DiagnosticsPreferences constructor already took
                // from AppComponent; the preferences file stays the one opened with that earlier
                // context.
                diagnosticsPreferences.context = (Context) contextProvider.get();
                StatusHelper statusHelper = (StatusHelper) statusHelperProvider.get();
                return diagnosticsPreferences;
            }

            case 1: {
                return new TestExecutor();
            }

            case 2: {
                return new LocationFacade();
            }

            case 3: {
                JaldeLixReportManager jaldeLixReportManager = new JaldeLixReportManager();
                // For this id, contextProvider must yield an HsReportConfigDao and
                // statusHelperProvider an AlarmScheduler, or the casts throw ClassCastException.
                jaldeLixReportManager.reportBuilder = (HsReportConfigDao) contextProvider.get();
                jaldeLixReportManager.alarmManagerProvider = (AlarmScheduler) statusHelperProvider.get();
                return jaldeLixReportManager;
            }

            case 4: {
                LegacyInitializer legacyInitializer = new LegacyInitializer();
                legacyInitializer.context = (Context) contextProvider.get();
                // For this id, the second provider must yield an InitHelper.
                legacyInitializer.initHelper = (InitHelper) statusHelperProvider.get();
                return legacyInitializer;
            }

            default: {
                TelephonyHelper telephonyHelper = new TelephonyHelper();
                telephonyHelper.context = (Context) contextProvider.get();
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
