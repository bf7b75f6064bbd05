package analytics;

import com.google.gson.Gson;
import com.valsaro.connector.DiagnosticsConnectionEventType;

import java.util.HashMap;
import java.util.Map;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import diagnostics2.ReportSender;
import diagnostics2.SenderFactory;
import timber.log.Timber;

/**
 * An analytics event of the diagnostics SDK, sent as JSON through the SDK's report sender.
 */
public class AnalyticsEvent {
    public final String name;
    public final Map<String, Object> parameters;
    /**
     * Milliseconds since the epoch; 0 means the time the event was built.
     */
    public final long timestamp;
    public final boolean sendNow;

    public AnalyticsEvent(String name, Map<String, Object> parameters, long timestamp, boolean sendNow) {
        this.name = name;
        this.parameters = parameters == null ? new HashMap<String, Object>() : parameters;
        this.timestamp = timestamp == 0L ? System.currentTimeMillis() : timestamp;
        this.sendNow = sendNow;
    }

    public String toJson() {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("timestamp", timestamp);
        event.put("parameters", parameters);
        return new Gson().toJson(event);
    }

    /**
     * Dropped, with a log line, when no event collector is set.
     */
    public void send() {
        SenderFactory factory = ((AppComponent) AppComponentHolder.instance.component).telephonyProvider.get();
        ReportSender sender = (ReportSender) factory.createSender("report-sender");
        sender.json = toJson();
        sender.eventType = DiagnosticsConnectionEventType.DIAGNOSTICS_DEFAULT;
        sender.sendNow = sendNow;
        try {
            sender.call();
        } catch (Exception e) {
            Timber.w(e, "Analytics event %s not sent", name);
        }
    }
}
