/*
 * Handles configuration events for DiagnosticsComponent: each accept requires a non-null owner,
 * throwing NullPointerException otherwise, and then reads the background diagnostics configuration
 * from a new DeviceDiagnosticConfiguration instance.
 */
package app.diagnostics;

import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import java.util.Objects;

import configuration.ConfigurationEvent;
import io.reactivex.functions.Consumer;

public class ConfigurationConsumer implements Consumer<ConfigurationEvent> {
    public final DiagnosticsComponent owner;

    @Override
    public void accept(ConfigurationEvent event) {
        Objects.requireNonNull(owner);
        new DeviceDiagnosticConfiguration().newInstance().getBackgroundDiagnosticsConfiguration();
    }

    public ConfigurationConsumer(DiagnosticsComponent owner) {
        this.owner = owner;
    }
}
