/*
 * Pairs an Android Context with a cache key, and keeps a static map from string keys to
 * ConfigCache objects, created empty when the class loads.
 */
package config.values;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache {
    public static final Map<String, ConfigCache> INSTANCES;
    static {
        INSTANCES = new HashMap<>();
    }

    public final Context appContext;

    public final String cacheKey;

    public ConfigCache(Context appContext, String cacheKey) {
        this.appContext = appContext;
        this.cacheKey = cacheKey;
    }

}
