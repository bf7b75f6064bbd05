/*
 * Posts a JSON report string to the event collector under an event-type name, then records it in
 * the debug log as sent.
 */
package diagnostics2;

import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.exception.DiagnosticSdkException;
import timber.log.Timber;

public class ReportSender extends AbstractSender {

    public DiagnosticsConnectionEventType eventType;
    public String json;

    @Override
    public Object call() throws DiagnosticSdkException {
        String eventTypeSendNow;
        if( eventCollector == null  ) {
            writeDebugLog(false, json);
            throw new DiagnosticSdkException("Event collector for sending data is null");
        }

        if (eventType != null) {
            // Unboxes sendNow, so a null flag throws NullPointerException; true selects the
            // send-now variant of the type.
            if (sendNow) {
                eventTypeSendNow = eventType.getEventTypeSendNow();
            } else {
                eventTypeSendNow = eventType.getEventType();
            }
            Object[] objArr = { eventTypeSendNow};
            Timber.i("sending the reports to Connection SDK as per the event type %s", objArr);
            eventCollector.postJsonEvent(this.json, eventTypeSendNow);
        } else {
            Object[] emptyArray = {};
            Timber.i("sending the reports to Connection SDK, which will prioritize the reports to upload.", emptyArray);
            // Without an event type, the report goes under DIAGNOSTICS_DEFAULT's send-now variant
            // whatever sendNow holds.
            eventCollector.postJsonEvent(this.json, DiagnosticsConnectionEventType.DIAGNOSTICS_DEFAULT.getEventTypeSendNow());
        }
        // Reached only after postJsonEvent returns, so a post that throws leaves no SENT debug
        // file.
        writeDebugLog(true, this.json);
        return new NetworkResponse("true");
    }
}
