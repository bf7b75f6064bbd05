/*
 * Serializes one ClientSideEvent with a Gson that has a LocationInfo adapter and HTML escaping
 * turned off. When a collector is set, it posts the event object to it; either way it writes the
 * JSON to a sent or not-sent text file under fileBase. Both outcomes publish a FlushReportEvent on
 * the bus, but only the collector path returns a NetworkResponse; the other path throws
 * DiagnosticSdkException after writing its file.
 */
package diagnostics2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsaro.coverage.exception.DiagnosticSdkException;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;

import app.events.BusEvent;
import debuglog.DebugLogWriter;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DbFlushReportSender extends AbstractSender {

    public ClientSideEvent event;

    public String fileBase = "debug_logs" + File.separator + "dbFlush_events";

    /** Published on the app event bus after each flush report, sent or not. */
    public static class FlushReportEvent extends BusEvent {
    }

    public final void publishFlushEvent() {
        new FlushReportEvent().publish();
    }

    @Override // Callable
    public Object call() throws DiagnosticSdkException {

        String clientSideEvent;
        // A fresh queue is created on each call, so poll finds it empty and the branch below
        // builds the Gson every time.
        ConcurrentLinkedQueue concurrentLinkedQueue = new ConcurrentLinkedQueue();
        ClientSideEvent clientSideEvent2 = this.event;

        Gson returnS = (Gson) concurrentLinkedQueue.poll();
        if (returnS == null) {
            GsonBuilder jsonSerializerBuilder = new GsonBuilder();
            jsonSerializerBuilder.registerTypeAdapter(LocationInfo.class, new LocationInfoUtils().adapter);
            // Keeps characters such as < and & literal in the written JSON instead of Gson's
            // default unicode escapes.
            jsonSerializerBuilder.disableHtmlEscaping();
            returnS = jsonSerializerBuilder.create();
        }

        try {
            clientSideEvent = returnS.toJson(clientSideEvent2);
        } finally {
            concurrentLinkedQueue.add(returnS);
        }
        if (eventCollector != null) {
            // Posts the event object itself; the JSON string serves only for the debug file.
            eventCollector.postEvent(this.event);
            // Two trailing newlines leave a blank line between successive events in the file.
            String str2 = clientSideEvent + "\n" + "\n";
            DebugLogWriter a2 = this.sink;
            if (a2 != null) {
                a2.fileStore.write(str2, this.fileBase + "_sent.txt", true);
            }

            publishFlushEvent();
            String str = "true";
            NetworkResponse result = new NetworkResponse(str);
            return result;
        }

        String payload = clientSideEvent + "\n" + "\n";
        DebugLogWriter sink2 = sink;
        if (sink2 != null) {
            sink2.fileStore.write(payload, this.fileBase + "_not_sent.txt", true);
        }
        publishFlushEvent();
        throw new DiagnosticSdkException("Event collector for sending data is null");

    }
}
