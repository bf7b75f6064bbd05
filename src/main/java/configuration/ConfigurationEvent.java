package configuration;

import app.events.BusEvent;

/**
 * Bus event posted after a new configuration was stored; subscribers reload what they read from
 * {@link ConfigurationStore}.
 */
public class ConfigurationEvent extends BusEvent {
}
