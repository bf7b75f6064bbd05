/*
 * Follows ReportSender's steps up to the upload: it logs the chosen event type but never hands the
 * json to the event collector. It writes the json to the debug log marked not sent and still
 * returns a NetworkResponse holding "true".
 */
package diagnostics2;

import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.exception.DiagnosticSdkException;
import timber.log.Timber;

public class CiqReportSender extends AbstractSender {

    public DiagnosticsConnectionEventType eventType;
    public String json;

    @Override
    public Object call() throws DiagnosticSdkException {
        // A null collector still fails the call with DiagnosticSdkException after logging, even
        // though the collector is not used later in this method.
        if (this.eventCollector == null) {
            writeDebugLog(false, this.json);
            throw new DiagnosticSdkException("Event collector for sending data is null");
        }

        DiagnosticsConnectionEventType eventType = this.eventType;
        if (eventType != null) {
            Object[] objArr = { this.sendNow.booleanValue() ? eventType.getEventTypeSendNow() : eventType.getEventType()};
            Timber.i("sending the reports to Connection SDK as per the event type %s", objArr);
        } else {

            Object[] emptyArray = {};
            Timber.i("sending the reports to Connection SDK, which will prioritize the reports to upload.", emptyArray);
        }
        // Uploading is switched off here; the report is only written to the debug log.
        Object[] emptyArray = {};
        Timber.i("sending the reports to Connection SDK is disabled", emptyArray);
        writeDebugLog(false, this.json);
        return new NetworkResponse("true");
    }
}
