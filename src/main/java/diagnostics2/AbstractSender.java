/*
 * Base for the diagnostic senders: holds the sendNow flag, an optional debug-log sink and the
 * event collector, and writes payloads to the sink as files.
 */
package diagnostics2;

import com.valsaro.pr.eventcollector.EventCollector;

import debuglog.DebugLogWriter;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSender implements Callable {
    public Boolean sendNow = false;

    public DebugLogWriter sink;
    public EventCollector eventCollector;

    /**
     * Does nothing when no sink is set; the file name joins the formatted current time, the sink's
     * name and a SENT or NOT_SENT marker.
     */
    public void writeDebugLog( boolean isSent, String json) {
        if (sink == null) {
            return;
        }
        try {
            // Text that is not a JSON object, such as an array, throws JSONException here and is
            // written unindented.
            json = new JSONObject(json).toString(2);
        } catch (JSONException unused) {
            // not valid JSON, logged as is
        }

        sink.fileStore.write(json, "debug_logs" + File.separator + DebugLogWriter.FILE_DATE_FORMAT.format(System.currentTimeMillis()) + "_" + sink.name + (isSent ? "_SENT" : "_NOT_SENT") + "_" + "200" + ".json", false);
    }
}
