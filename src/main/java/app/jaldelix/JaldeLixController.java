/*
 * Keeps the latest JaldeLixConfiguration and drives a ConfigurationWatcher's lifecycle by setting
 * its fields directly. initialize must run before start: it takes the context and event bus from
 * the app component and builds the watcher, whose callback stores each configuration and sends a
 * local broadcast. start subscribes the watcher to ConfigurationEvent and queues a reload, while
 * stop cancels the current task, any queued reload and the subscription. Both lock on the watcher,
 * so running, currentTask and disposable change together.
 */
package app.jaldelix;

import android.content.Context;
import android.content.Intent;

import com.valsaro.coverage.frameworks.configurations.JaldeLixConfiguration;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;
import broadcast.LocalBroadcasts;
import configuration.ConfigurationEvent;
import filelog.CoroutineUtils;
import handle.ResourceHandle;
import diagnostics5.EventSource;
import configuration.ConfigSource;
import configuration.ConfigurationStore;
import configuration.ConfigurationWatcher;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.Objects;

public class JaldeLixController implements EventSource {

    public boolean started;

    public Context context;

    public ConfigurationWatcher<JaldeLixConfiguration> configWatcher;

    /**
     * Written from the watcher callback and public for readers on other threads, so volatile makes
     * each new configuration visible without locking.
     */
    public volatile JaldeLixConfiguration configuration;

    @Override
    public void initialize() {
        //get component
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        //get application context
        context = appComponent.contextProvider.get();
        //get configs
        TypedEventBus eventBus = appComponent.configStoreProvider.get();
        // With no context the watcher is never built, and start and stop then only flip started.
        if (context == null) return;
        configWatcher = new ConfigurationWatcher<>(eventBus, new ConfigurationStore(), JaldeLixConfiguration.class,
                config -> {
                    configuration = config;
                    // The Echo Locate modules reload their configuration on this action.
                    LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("EL_NEW_CONFIGURATION_ACTION"));
                });

    }

    @Override
    public boolean start() {
        started = true;

        ConfigurationWatcher<JaldeLixConfiguration> watcher = configWatcher;
        if (watcher != null) {
            synchronized (watcher) {
                // Throws NullPointerException before subscribing if the watcher has no callback.
                Objects.requireNonNull(watcher.callback,
                        "GetConfigurationResultListener should be set before ConfigurationWatcher could be started.");
                // subscribe to configuration events only once per start
                if (!watcher.running) {
                    watcher.running = true;
                    // Each ConfigurationEvent posts reloadTask to the watcher's handler. Stream
                    // errors go to CoroutineUtils.logException.
                    watcher.disposable = watcher.scheduler.ofType(ConfigurationEvent.class).subscribe(
                            event -> watcher.handler.post(watcher.reloadTask), CoroutineUtils::logException,
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    // Queues one reload right away, so a configuration is loaded without waiting
                    // for the first event.
                    watcher.handler.post(watcher.reloadTask);
                }
            }
        }

        return started;
    }

    @Override
    public boolean stop() {
        started = false;

        ConfigurationWatcher<JaldeLixConfiguration> watcher = configWatcher;
        if (watcher != null) {
            synchronized (watcher) {
                // A stop before start, or a second stop, finds running false and changes nothing.
                if (watcher.running) {
                    watcher.running = false;
                    ResourceHandle resourceHandle = watcher.currentTask;
                    if (resourceHandle != null) {
                        resourceHandle.cancel();
                        watcher.currentTask = null;
                    }
                    // Drops a reload that is queued but not yet run, so none fires after stop.
                    watcher.handler.removeCallbacks(watcher.reloadTask);
                    Disposable subscription = watcher.disposable;
                    // Disposes only a live subscription. With running now false, a later start
                    // subscribes again.
                    if (subscription != null && !subscription.isDisposed()) {
                        watcher.disposable.dispose();
                    }
                }
            }
        }

        return started;
    }
}
