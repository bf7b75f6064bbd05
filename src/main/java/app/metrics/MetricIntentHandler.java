package app.metrics;

import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import util.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The MetricIntentHandler handles fishes out intents from the broadcast receiver.
 * By parsing out the params attached to the action intent
 */
public class MetricIntentHandler {

    public boolean registrationSuccessful;
    public boolean registrationResponded;

    public MetricIntentHandler() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
    }

    /**
     * @param intent message with csdl format
     *     <pre>
     *   SVC=REG;OK=true;MSG=Metrics capturing is enabled;
     * </pre>
     * @return registration success metric
     */
    public  boolean handleMetricIntent(Intent intent) {

        // Any other action fails the precondition check instead of being ignored.
        Preconditions.checkArgument("com.valsaro.comm.METRIC".equals(intent.getAction()));

        if (intent.hasExtra("PARMS")) {
            // Split parms into map parts
            String parms = intent.getExtras().getString("PARMS");
            // Segments without exactly one '=' are dropped. For example, "MSG=a=b" is discarded,
            // and so is an empty trailing segment.
            String[] pairs = parms.split(";");
            Map<String, String> map = new HashMap<>();
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
            // Success needs OK=true together with this exact message; the sample "Metrics
            // capturing is enabled" leaves the flag false even when OK is true. Intents for other
            // services leave both flags unchanged.
            if ("REG".equals(map.get("SVC"))) {
                String msg = map.get("MSG");
                boolean processed = Boolean.parseBoolean(map.get("OK"));
                registrationSuccessful = "Registration was successful".equals(msg) && processed;
                registrationResponded = true;
            }
        }
        // Returns the last stored result, so an unrelated intent still reports an earlier
        // successful registration.
        return registrationSuccessful;
    }
}
