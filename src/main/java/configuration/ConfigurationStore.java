/*
 * Resolves typed configuration objects by feature key from three sources in turn: a static
 * in-memory map, a per-feature JSON file in the app files directory, and a bundled raw resource.
 * getConfiguration runs the lookup under a class-wide lock and calls parseConfiguration, which
 * reads a stream with a pooled Gson and validates the result. writeCacheFile stores new JSON on
 * disk and as raw text in the map, and the next lookup parses that text. The constructor needs the
 * application component to be set, because it takes the context and the Gson pool from it.
 */
package configuration;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.ms.smf.carrierhub.R;
import app.json.GsonUtils;
import logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationStore implements ConfigSource {

    /**
     * Values are raw JSON text from writeCacheFile, parsed configurations, or null after a failed
     * lookup.
     */
    public static final Map<String, Object> cache = new HashMap<>();

    public Context context;
    public GsonUtils jsonPool;
    public final File directory;

    public ConfigurationStore() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        context = component.contextProvider.get();
        jsonPool = component.gsonPoolProvider.get();
        directory = new File(context.getFilesDir(), "combined_config");
    }

    /**
     * Returns null for a null stream so the caller can try the next source. Malformed JSON becomes
     * a "corrupted" CombinedConfigurationException and read errors a "failed to load" one; closing
     * the reader also closes the stream.
     */
    public final <T extends BaseConfiguration> T parseConfiguration(InputStream stream, Class<T> configClass) throws CombinedConfigurationException {
        T config = null;
        if (stream != null) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
                try {
                    Gson gson = jsonPool.acquire();
                    try {
                        config = gson.fromJson(inputStreamReader, configClass);
                    } finally {
                        // Returned in finally so a parse failure does not drain the pool.
                        jsonPool.pool.add(gson);
                    }
                } finally {
                    try {
                        inputStreamReader.close();
                    } catch (IOException ignored) {
                    }
                }
                config.validate();
            } catch (UnsupportedEncodingException ignored) {
            } catch (JsonSyntaxException e) {
                throw new CombinedConfigurationException("configuration is corrupted", e);
            } catch (JsonIOException e) {
                throw new CombinedConfigurationException("failed to load config file", e);
            }
        }
        return config;
    }

    /**
     * Example: the first call for a class whose feature has no stored file parses the bundled
     * default and caches it; later calls return the cached object with no I/O. A missing
     * annotation is a programming error, hence the unchecked IllegalArgumentException.
     */
    public <T extends BaseConfiguration> T getConfiguration(Class<T> configClass) throws CombinedConfigurationException {
        ConfigFeature cfgFeature = configClass.getAnnotation(ConfigFeature.class);
        if (cfgFeature == null) {
            throw new IllegalArgumentException("configuration class is missing required annotations (" + ConfigFeature.class.getSimpleName() + ")");
        }

        String feature = cfgFeature.feature();
        if (TextUtils.isEmpty(feature)) {
            throw new CombinedConfigurationException(feature + " was not found");
        }
        // The map is static, so the lock is class-wide rather than per instance.
        synchronized (ConfigurationStore.class) {
            BaseConfiguration.Source t = BaseConfiguration.Source.NULL;
            T config = null;
            if (cache.containsKey(feature)) {
                Object cached = cache.get(feature);
                // Text written by writeCacheFile is parsed once here and replaced by the object.
                if (cached instanceof String) {
                    config = jsonPool.fromJson((String) cached, configClass);
                    cache.put(feature, config);
                } else {
                    config = (T) cached;
                }
                t = BaseConfiguration.Source.MAP;
            }
            // A cached null also lands here, so a missing configuration is retried from disk and
            // resources on every call.
            if (config == null) {
                try {
                    // A corrupted stored file is ignored so the bundled default can still load;
                    // failures of the default reach the caller.
                    config = parseConfiguration(openCacheFile(feature), configClass);
                    if (config != null) {
                        t = BaseConfiguration.Source.CACHE;
                    }
                } catch (CombinedConfigurationException ignored) {
                }
                if (config == null) {
                    config = parseConfiguration(openDefaultResource(cfgFeature), configClass);
                    if (config != null) {
                        t = BaseConfiguration.Source.RAW;
                    }
                }
            }
            // Records the result, null included, only when the key was absent on entry.
            if (!cache.containsKey(feature)) {
                cache.put(feature, config);
            }
            if (config == null) {
                throw new CombinedConfigurationException("configuration for " + feature + " was not found");
            }
            ConfigFeature annotation = configClass.getAnnotation(ConfigFeature.class);
            if (annotation != null) {
                annotation.feature();
            }
            return config;
        }
    }

    /**
     * An empty file is deleted so it is not checked again, and null is returned for it as for a
     * missing file.
     */
    public final InputStream openCacheFile(String feature) {
        File file = new File(directory, feature);
        if (file.exists() && file.length() > 0) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException ignored) {
            }
        } else if (file.exists() && file.delete()) {
            Logger2.instance.log("deleted empty configuration file of " + feature + " feature", new Object[0]);
        }
        return null;
    }

    /**
     * The map gets the raw text, replacing any parsed object, so the next getConfiguration
     * re-parses the new content; the map is set once the file opens, before the bytes are written.
     */
    public final void writeCacheFile(ConfigEntry config) throws IOException {
        String feature = config.name;
        Gson gson = jsonPool.acquire();
        String json;
        try {
            json = gson.toJson(config.json);
        } finally {
            jsonPool.pool.add(gson);
        }
        // Fails only when the directory is missing and cannot be created.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new FileNotFoundException("Dir " + directory.toString() + " not created");
        }
        FileOutputStream out = new FileOutputStream(new File(directory, feature));
        cache.put(feature, json);
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            Context ctx = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
            try {
                out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * An unknown key returns null, which getConfiguration reports as configuration not found.
     */
    public final InputStream openDefaultResource(ConfigFeature cfgFeature) {
        switch (cfgFeature.feature()) {
            case "hs":
                return context.getResources().openRawResource(R.raw.hs_config);
            case "mediasession":
                return context.getResources().openRawResource(R.raw.mediasession);
            case "ia-coverage":
                return context.getResources().openRawResource(R.raw.default_coverage_configuration);
            case "db-flush":
                return context.getResources().openRawResource(R.raw.db_flush);
            case "dravitor":
                return context.getResources().openRawResource(R.raw.device_help);
            case "jaldeLix":
                return context.getResources().openRawResource(R.raw.default_echo_locate_configuration);
            case "application-cards":
                return context.getResources().openRawResource(R.raw.feature_configuration_object);
            case "battery-module":
                return context.getResources().openRawResource(R.raw.default_battery_module_configuration);
            case "dd":
                return context.getResources().openRawResource(R.raw.default_device_diagnostic_configuration);
        }
        return null;
    }
}
