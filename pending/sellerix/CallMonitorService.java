package sellerix;

import android.content.Context;

import com.valsaro.coverage.issueassist.call.CallStateTracker;

import app.component.AppComponent;
import app.component.AppComponent2;
import configuration.ConfigurationStore;
import environment.EnvironmentProvider;
import app.location2.LocationFacade;
import app.mediasession.MediaSessionReceiver;
import receiver.CallReceiver;
import service.Service2;
import settings.CallSettings;

/**
 * Creates the call trackers and receivers and stops them together.
 */
public class CallMonitorService implements Service2 {

    public Context context;

    public EnvironmentProvider store;

    public LocationFacade logger;

    public CallSettings settings;

    public final CallStateTracker stateTracker;

    public final CallReceiver receiver;

    public final MediaSessionReceiver recorder;

    public final ConfigurationStore helper;


    /**
     * The receiver gets a fresh CallSettings with no context or battery monitor, not the
     * configured settings.
     */
    public CallMonitorService() {
        AppComponent appComponent = (AppComponent) AppComponent2.instance.component;
        context = appComponent.contextProvider.get();

        CallSettings conf = new CallSettings();
        conf.context = appComponent.contextProvider.get();
        // The provided value is discarded; logger takes a second value from the same provider
        // below.
        appComponent.ticketProvider.get();
        conf.batteryMonitor = appComponent.createBatteryMonitor();

        settings = conf;

        store = appComponent.createReporter();
        logger = appComponent.ticketProvider.get();
        helper = new ConfigurationStore();

        stateTracker = new CallStateTracker(context, store);

        receiver = new CallReceiver(new CallSettings());
        recorder = new MediaSessionReceiver(context, store);
    }


    /**
     * Stops all three components the constructor created; the settings, store and helper need no
     * stop.
     */
    @Override
    public void stop() {
        stateTracker.stop();

        receiver.stop();
        recorder.stop();
    }
}
