/*
 * Builds a DiagnosticsManager for dependency injection. Each get() call creates a new manager and
 * fills its fields straight from the injected providers, calling each of the fifteen providers
 * once per call. Whether two managers share a collaborator depends on how each provider is scoped,
 * since the factory keeps nothing between calls. The clock period is the one manager field not
 * taken from a provider.
 */
package app.diagnostics3;

import android.content.Context;

import app.devicehealth.service.ServiceIntentFactory;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics.TimestampPreferences;
import app.notification.ForegroundNotifier;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroups;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;
import diagnostics.StatusHelper;
import io.reactivex.disposables.CompositeDisposable;
import app.tracker.TestExecutor;
import jobscheduler.ClassIdGenerator;
import jobscheduler.JobManager;
import ui.UiController;
import javax.inject.Provider;

public final class DiagnosticsComponentFactory
implements Provider<DiagnosticsManager> {
    public final Provider<TimestampPreferences> configProvider;
    public final Provider<Context> contextProvider;
    public final Provider<DiagnosticsTestsStorage> testsStorageProvider;
    public final Provider<TestExecutor> testExecutorProvider;
    public final Provider<ServiceIntentFactory> reportProvider;
    public final Provider<OptInStatus> optInStatusProvider;
    public final Provider<TestGroups> testGroupsProvider;
    public final Provider<ForegroundNotifier> settingsProvider;
    /**
     * Supplies the TypedEventBus that get() stores as the manager's rxBus.
     */
    public final Provider<TypedEventBus> sessionProvider;
    public final Provider<DiagnosticsEnabledChecker> preferenceProvider;
    public final Provider<JobManager> metricsProvider;
    public final Provider<ClassIdGenerator> metricsConfigProvider;
    public final Provider<UiController> uiProvider;
    public final Provider<StatusHelper> fileProvider;
    public final Provider<CompositeDisposable> parserProvider;

    /**
     * Parameters arrive in a fixed order that callers must keep; get() constructs its own
     * SystemClockPeriod.
     */
    public DiagnosticsComponentFactory(Provider<TimestampPreferences> provider, Provider<Context> provider2, Provider<DiagnosticsTestsStorage> provider3, Provider<TestExecutor> provider4, Provider<ServiceIntentFactory> provider5, Provider<OptInStatus> provider6, Provider<TestGroups> provider7, Provider<ForegroundNotifier> provider8, Provider<TypedEventBus> provider9, Provider<DiagnosticsEnabledChecker> provider10, Provider<JobManager> provider12, Provider<ClassIdGenerator> provider13, Provider<UiController> provider14, Provider<StatusHelper> provider15, Provider<CompositeDisposable> provider16) {
        this.configProvider = provider;
        this.contextProvider = provider2;
        this.testsStorageProvider = provider3;
        this.testExecutorProvider = provider4;
        this.reportProvider = provider5;
        this.optInStatusProvider = provider6;
        this.testGroupsProvider = provider7;
        this.settingsProvider = provider8;
        this.sessionProvider = provider9;
        this.preferenceProvider = provider10;
        this.metricsProvider = provider12;
        this.metricsConfigProvider = provider13;
        this.uiProvider = provider14;
        this.fileProvider = provider15;
        this.parserProvider = provider16;
    }

    @Override
    public DiagnosticsManager get() {
        // A new manager on every call; the factory caches nothing, so two get() calls give two
        // managers even when the providers hand back shared collaborators.
        DiagnosticsManager diagnosticsManager = new DiagnosticsManager();
        diagnosticsManager.preferences = this.configProvider.get();
        diagnosticsManager.context = this.contextProvider.get();
        diagnosticsManager.storage = this.testsStorageProvider.get();
        // The manager's field names differ from the provider field names: eventStorage receives
        // the TestExecutor, and below jobScheduler receives the JobManager, jobIdGenerator the
        // ClassIdGenerator and serviceQueue the UiController, so match them by type when rewiring.
        diagnosticsManager.eventStorage = this.testExecutorProvider.get();
        diagnosticsManager.intentFactory = this.reportProvider.get();
        OptInStatus optInStatus = this.optInStatusProvider.get();
        diagnosticsManager.testGroups = this.testGroupsProvider.get();
        ForegroundNotifier foregroundNotifier = this.settingsProvider.get();
        diagnosticsManager.rxBus = this.sessionProvider.get();
        DiagnosticsEnabledChecker diagnosticsEnabledChecker = this.preferenceProvider.get();
        // Because the clock period is created here rather than injected, a test that needs a
        // different clock cannot supply it through this factory's constructor.
        diagnosticsManager.clockPeriod = new SystemClockPeriod();
        diagnosticsManager.jobScheduler = this.metricsProvider.get();
        diagnosticsManager.jobIdGenerator = this.metricsConfigProvider.get();
        diagnosticsManager.serviceQueue = this.uiProvider.get();
        StatusHelper statusHelper = this.fileProvider.get();
        diagnosticsManager.disposables = this.parserProvider.get();
        return diagnosticsManager;
    }
}
