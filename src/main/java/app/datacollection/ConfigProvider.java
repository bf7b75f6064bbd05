/*
 * Supplies the current configuration data through a single getter.
 */
package app.datacollection;

public interface ConfigProvider {
  ConfigData getConfig();
}
