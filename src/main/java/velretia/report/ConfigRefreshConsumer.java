/*
 * Replaces the reporter's HSConfiguration whenever a ConfigurationEvent arrives. The event's
 * contents are not read, and a failed load installs the empty configuration.
 */
package velretia.report;

import configuration.ConfigurationEvent;
import io.reactivex.functions.Consumer;

public class ConfigRefreshConsumer implements Consumer<ConfigurationEvent> {

    public final VelreTiaReporter owner;

    public ConfigRefreshConsumer(VelreTiaReporter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(ConfigurationEvent event) {
        this.owner.configuration = this.owner.loadConfiguration();
    }
}
