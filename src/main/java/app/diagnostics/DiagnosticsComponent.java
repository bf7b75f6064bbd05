/*
 * Wires up background diagnostics in its constructor. Every dependency comes from the AppComponent
 * in AppComponentHolder. Configuration events from the typed bus go to ConfigurationConsumer, and
 * each event type on a newly injected EventReceiver's bus gets its own handler. Subscriptions are
 * kept in two holders: triggerDispatcher for the configuration stream and the receiver's registry
 * for the rest, so disposing those holders ends them.
 */
package app.diagnostics;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;
import configuration.ConfigurationEvent;
import app.datacollection.FeatureInvocation;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import app.events.ErrorEvent;
import app.events.LabelEvent;
import app.events.StartEvent;
import app.events.TextEvent;
import com.valsaro.coverage.frameworks.tmocommons.system.settings.BluetoothState;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import timber.log.Timber;
import handlers.TextEventHandler;
import throttle.Throttler;
import app.notification.ForegroundNotifier;
import io.reactivex.disposables.CompositeDisposable;
import reporting.ErrorReporter;
import app.devicehealth.service.ServiceIntentFactory;
import app.tracker.TestExecutor;
import tracking.StateTracker;
import ui.UiController;
import app.wireless.LocationProviderHolder;

import java.util.concurrent.TimeUnit;

public class DiagnosticsComponent {
    public DiagnosticsManager configStore;

    public Context context;
    public TypedEventBus dataProvider;
    public LocationProviderHolder locationProvider;
    public EventReceiver triggerSource;
    /**
     * This is the io.reactivex CompositeDisposable, not the app.disposables one.
     */
    public CompositeDisposable triggerDispatcher;
    public ServiceIntentFactory networkProvider;
    public UiController deviceInfo;
    public final Throttler throttler;
    public TimestampPreferences timestampPreferences;
    /** Whether a Bluetooth headset or audio device is connected, as last read. */
    public final StateTracker<Boolean> tracker = new StateTracker<>(() -> BluetoothState.isConnected(context));

    public DiagnosticsComponent() {
        // AppComponentHolder must already hold an AppComponent when this runs, or the cast throws.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        configStore = appComponent.taskProvider.get();
        context = appComponent.contextProvider.get();
        TestExecutor testExecutor = appComponent.listenerProvider.get();
        dataProvider = appComponent.configStoreProvider.get();
        networkProvider = appComponent.loggerProvider.get();
        timestampPreferences = appComponent.storageProvider.get();
        locationProvider = appComponent.createPolicy();
        ForegroundNotifier foregroundNotifier = appComponent.eventProvider.get();
        deviceInfo = appComponent.createBatch();

        EventReceiver receiver = new EventReceiver();
        // The receiver is passed to injectReceiver before any of its fields are used below.
        appComponent.injectReceiver(receiver);
        triggerSource = receiver;

        triggerDispatcher = appComponent.resultProvider.get();

        // The 24 hours becomes 86,400,000 ms through TimeUnit.HOURS.toMillis.
        throttler = new Throttler(new FeatureInvocation("BackgroundDiagnostics", TimeUnit.HOURS.toMillis(24L)));

        // The returned Disposable goes into triggerDispatcher, so disposing that holder ends the
        // configuration subscription; errors go to a new ErrorReporter.
        triggerDispatcher.add(dataProvider.ofType(ConfigurationEvent.class)
                .subscribe(new ConfigurationConsumer(this), new ErrorReporter()::accept));

        // Each event type on the receiver's bus goes to its own handler.
        triggerSource.diagnosticsComponent = this;
        // ON_ERROR_MISSING hands any error from these streams to RxJavaPlugins.onError wrapped as
        // OnErrorNotImplementedException, so the four handlers below have no error path of their
        // own.
        Consumer<Throwable> errorConsumer = Functions.ON_ERROR_MISSING;
        // Each subscription's Disposable is added to the receiver's registry, so disposing that
        // registry stops all four handlers.
        triggerSource.registry.add(triggerSource.eventBus.ofType(StartEvent.class)
                .subscribe(new StartEventHandler(null), errorConsumer));
        triggerSource.registry.add(triggerSource.eventBus.ofType(LabelEvent.class)
                .subscribe(new LabelEventHandler(triggerSource, 0), errorConsumer));
        triggerSource.registry.add(triggerSource.eventBus.ofType(TextEvent.class)
                .subscribe(new TextEventHandler(triggerSource), errorConsumer));
        triggerSource.registry.add(triggerSource.eventBus.ofType(ErrorEvent.class)
                .subscribe(new DependencyFactory(triggerSource, 0), errorConsumer));
    }
}
