/*
 * Configuration provider type whose callback receives loaded configurations; onConfigException
 * does nothing unless overridden.
 */
package configuration;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;

public interface ConfigSource {

    interface ConfigCallback<T extends BaseConfiguration> {

        void onConfigUpdated(T config);

        default void onConfigException(CombinedConfigurationException ex) {}
    }

}
