package configuration;

import com.google.gson.r_2;

/**
 * Pairs a feature name with the JSON that writeCacheFile stores under that name.
 */
public class ConfigEntry {

    public final String name;
    public final r_2 json;

    public ConfigEntry(String name, r_2 json) {
        this.name = name;
        this.json = json;
    }
}
