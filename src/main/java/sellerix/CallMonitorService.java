/*
 * Builds three call-monitoring parts when constructed: a call state tracker and a media session
 * receiver that share the environment provider, and an action handler set up from the stored
 * coverage configuration. Calling stop() ends all three. Every dependency comes from the
 * application component, so the holder must be set before construction, or the cast and provider
 * calls fail.
 */
package sellerix;

import android.content.Context;

import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.issueassist.call.CallStateTracker;
import com.valsaro.coverage.issueassist.coverage.model.CoverageConfiguration;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import configuration.ConfigurationStore;
import environment.EnvironmentProvider;
import app.dispatch.ActionHandler;
import app.location2.LocationFacade;
import app.mediasession.MediaSessionReceiver;
import service.Service2;

/**
 * Creates the call trackers and receivers and stops them together.
 */
public class CallMonitorService implements Service2 {

    public Context context;

    /**
     * Reporter from the component, shared by the state tracker and the media session receiver.
     */
    public EnvironmentProvider store;

    public LocationFacade logger;

    /**
     * Battery monitor object that supplies the coverage configuration read in the constructor.
     */
    public ConfigurationStore settings;

    public final CallStateTracker stateTracker;

    public final ActionHandler receiver;

    public final MediaSessionReceiver recorder;

    public final ConfigurationStore helper;


    /**
     * The receiver owns the call, data, screen and diagnostic triggers, set up from the stored
     * coverage configuration or, when none can be read, from the defaults.
     */
    public CallMonitorService() {
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        context = appComponent.contextProvider.get();

        appComponent.ticketProvider.get();
        settings = appComponent.createBatteryMonitor();

        store = appComponent.createReporter();
        logger = appComponent.ticketProvider.get();
        helper = new ConfigurationStore();

        stateTracker = new CallStateTracker(context, store);

        // Both a null result and the exception reach EMPTY_CONFIGURATION on the next step.
        CoverageConfiguration coverage;
        try {
            coverage = settings.getConfiguration(CoverageConfiguration.class);
        } catch (CombinedConfigurationException e) {
            coverage = null;
        }
        receiver = new ActionHandler(coverage != null ? coverage : CoverageConfiguration.EMPTY_CONFIGURATION);
        recorder = new MediaSessionReceiver(context, store);
    }


    @Override
    public void stop() {
        // Stops the parts in creation order: tracker, handler, then recorder. If one stop call
        // throws, the parts after it keep running.
        stateTracker.stop();

        receiver.stop();
        recorder.stop();
    }
}
