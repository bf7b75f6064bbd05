/*
 * Holds network settings as public mutable fields on a shared INSTANCE, with defaults for retries,
 * cache duration, environment and SDK version. isServiceEnabled looks a service up by its enum
 * name in serviceStates and treats any service without an entry as enabled.
 */
package app.net;

import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.environmentsdk.Environment;

import java.util.HashMap;

public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    public String baseUrl;

    public String region = "";

    public long maxRetries = 4;

    /**
     * 60 * 60 * 24 evaluates to 86400.
     */
    public long cacheDuration = 60 * 60 * 24;

    public String token;

    public String environment = Environment.PROD.name();

    public String userAgent;

    public String apiKey;

    public String dhPublicKey;

    public String sdkVersion = "1.0.27.3";

    public AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }
    public HashMap<String, Boolean> serviceStates = new HashMap<>();

    public String getEnvironment() {
        return environment;
    }

    public boolean isServiceEnabled(ConfigService configService) {
        if (serviceStates.containsKey(configService.name())) {
            return serviceStates.get(configService.name());
        }
        return true;
    }
}
