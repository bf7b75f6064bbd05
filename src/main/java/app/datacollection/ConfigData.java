package app.datacollection;

/**
 * The data the running framework exposes to readers outside the modules (the module DAOs).
 */
public interface ConfigData {
}
