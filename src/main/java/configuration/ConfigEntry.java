/*
 * Pairs a feature name, used as the cache file name, with the JSON to store.
 */
package configuration;

import com.google.gson.JsonObject;

public class ConfigEntry {

    public final String name;
    public final JsonObject json;

    public ConfigEntry(String name, JsonObject json) {
        this.name = name;
        this.json = json;
    }
}
