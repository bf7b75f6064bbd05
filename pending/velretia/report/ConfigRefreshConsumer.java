package velretia.report;

import configevents.ConfigurationEvent;
import throwing.functions.ThrowingConsumer;

/**
 * Reloads the reporter's configuration whenever a configuration event arrives.
 */
public class ConfigRefreshConsumer implements ThrowingConsumer {

    public final VelreTiaReporter owner;

    public ConfigRefreshConsumer(VelreTiaReporter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object obj) {
        ConfigurationEvent event = (ConfigurationEvent) obj;
        // The event's contents are not read; any event triggers a full reload from the store.
        this.owner.configuration = this.owner.loadConfiguration();
    }
}
