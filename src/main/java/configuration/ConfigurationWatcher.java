/*
 * Reloads one configuration class in the background and delivers the result to a callback. Running
 * reloadTask cancels any load still in flight, starts a new LoadConfigTask against the store and
 * keeps its handle. All of this happens under the watcher's monitor, so concurrent runs cannot
 * leave two tracked tasks. The constructor starts a dedicated handler thread.
 */
package configuration;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import app.diagnostics3.TypedEventBus;
import handle.ResourceHandle;

import java.util.concurrent.Executor;

public class ConfigurationWatcher<T extends BaseConfiguration> {
    public final ConfigSource store;
    public final Class<T> configClass;
    public final Handler handler;
    public TypedEventBus scheduler;
    public ConfigSource.ConfigCallback<T> callback;

    public io.reactivex.disposables.Disposable disposable;
    /**
     * reloadTask does nothing unless this is true.
     */
    public boolean running;
    public ResourceHandle currentTask;

    /**
     * Only one load is tracked at a time: starting a new one cancels the previous one, so a stale
     * result is not passed to the callback when that cancel succeeds.
     */
    public final Runnable reloadTask = new Runnable() {
        public void run() {
            ResourceHandle prevResourceHandle;
            synchronized (ConfigurationWatcher.this) {
                if (running) {
                    if (!(currentTask == null || (prevResourceHandle = currentTask) == null)) {
                        prevResourceHandle.cancel();
                        currentTask = null;
                    }
                    // Reload the configuration in the background, on the thread pool when available
                    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    // The cast requires store to be a ConfigurationStore; any other ConfigSource
                    // throws ClassCastException here.
                    AsyncTask task = new LoadConfigTask((ConfigurationStore) store, callback);
                    CancelableTaskWrapper taskHandle = new CancelableTaskWrapper(task);
                    if (executor != null) {
                        task.executeOnExecutor(executor, new Class[]{configClass});
                    } else {
                        task.execute(new Class[]{configClass});
                    }
                    // Stored after execution starts so the next run can cancel it.
                    currentTask = taskHandle;
                }
            }
        }
    };


    public ConfigurationWatcher(TypedEventBus scheduler, ConfigSource store, Class<T> configClass, ConfigSource.ConfigCallback<T> callback) {
        this.scheduler = scheduler;
        this.store = store;
        this.configClass = configClass;
        this.callback = callback;
        HandlerThread thread = new HandlerThread("ConfigurationWatcher");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }
}
