/*
 * Supplies DiagnosticsComponent instances for injection. get runs the component's no-argument
 * constructor, which already pulls its dependencies from AppComponent and subscribes its handlers.
 * It then replaces the component's fields with values from the providers given to this class's
 * constructor. Each get call builds a new component and calls every stored provider once.
 */
package app.diagnostics;

import android.content.Context;

import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import app.notification.ForegroundNotifier;
import javax.inject.Provider;
import io.reactivex.disposables.CompositeDisposable;
import app.devicehealth.service.ServiceIntentFactory;
import app.tracker.TestExecutor;
import ui.UiController;
import app.wireless.LocationProviderHolder;

public final class DiagnosticsComponentProvider implements Provider<DiagnosticsComponent> {

    public final Provider<DiagnosticsManager> configStoreProvider;

    public final Provider<Context> contextProvider;

    public final Provider<TestExecutor> dataProviderFactory;

    public final Provider<TypedEventBus> dataProvider;

    public final Provider<ServiceIntentFactory> networkProvider;

    public final Provider<TimestampPreferences> timestampProvider;

    public final Provider<LocationProviderHolder> locationProvider;

    public final Provider<ForegroundNotifier> deviceInfoProvider;

    public final Provider<UiController> deviceProvider;

    public final Provider<EventReceiver> triggerSourceProvider;

    public final Provider<CompositeDisposable> dispatcherProvider;

    @Override
    public DiagnosticsComponent get() {
        DiagnosticsComponent diagnosticsComponent = new DiagnosticsComponent();
        diagnosticsComponent.configStore = configStoreProvider.get();
        diagnosticsComponent.context = contextProvider.get();
        TestExecutor testExecutor = dataProviderFactory.get();
        diagnosticsComponent.dataProvider = dataProvider.get();
        diagnosticsComponent.networkProvider = networkProvider.get();
        diagnosticsComponent.timestampPreferences = timestampProvider.get();
        diagnosticsComponent.locationProvider = locationProvider.get();
        ForegroundNotifier foregroundNotifier = deviceInfoProvider.get();
        diagnosticsComponent.deviceInfo = deviceProvider.get();
        // The receiver assigned here gets none of the wiring the constructor gives its own
        // receiver: no diagnosticsComponent link and no handlers are set on it in this method.
        diagnosticsComponent.triggerSource = triggerSourceProvider.get();
        diagnosticsComponent.triggerDispatcher = dispatcherProvider.get();
        return diagnosticsComponent;
    }

    /**
     * Only stores the providers; nothing is fetched until get is called.
     */
    public DiagnosticsComponentProvider(Provider<DiagnosticsManager> configStoreProvider, Provider<Context> contextProvider, Provider<TestExecutor> dataProviderFactory, Provider<TypedEventBus> dataProvider, Provider<ServiceIntentFactory> networkProvider, Provider<TimestampPreferences> timestampProvider, Provider<LocationProviderHolder> locationProvider, Provider<ForegroundNotifier> deviceInfoProvider, Provider<UiController> deviceProvider, Provider<EventReceiver> triggerSourceProvider, Provider<CompositeDisposable> dispatcherProvider) {
        this.configStoreProvider = configStoreProvider;
        this.contextProvider = contextProvider;
        this.dataProviderFactory = dataProviderFactory;
        this.dataProvider = dataProvider;
        this.networkProvider = networkProvider;
        this.timestampProvider = timestampProvider;
        this.locationProvider = locationProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.deviceProvider = deviceProvider;
        this.triggerSourceProvider = triggerSourceProvider;
        this.dispatcherProvider = dispatcherProvider;
    }
}
