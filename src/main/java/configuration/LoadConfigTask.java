/*
 * Loads one configuration off the main thread and reports it on the main thread. doInBackground
 * returns either the configuration or the checked exception, and onPostExecute dispatches on that
 * type to the matching callback method.
 */
package configuration;

import android.os.AsyncTask;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;

public class LoadConfigTask extends AsyncTask<Class<? extends BaseConfiguration>, BaseConfiguration, Object> {

    public final ConfigurationStore loader;
    public final ConfigSource.ConfigCallback callback;

    public LoadConfigTask(ConfigurationStore loader, ConfigSource.ConfigCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Class<? extends BaseConfiguration>... classes) {
        Object config = null;
        try {
            // Only the first class passed to execute is used.
            config = this.loader.getConfiguration(classes[0]);
        } catch (CombinedConfigurationException e) {
            // The exception is returned rather than thrown so it can be handed to the callback on
            // the main thread.
            config = e;
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object config) {
        super.onPostExecute(config);
        if (config instanceof BaseConfiguration) {
            callback.onConfigUpdated((BaseConfiguration) config);
        } else if (config instanceof CombinedConfigurationException) {
            callback.onConfigException(((CombinedConfigurationException) config));
        }
    }
}
