package reporting;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;

import debuglog.DebugLogWriter;
import diagnostics2.ReportSender;
import diagnostics2.SenderFactory;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Base of the reporters that hand a JSON report to the collector through the "report-sender".
 * Subclasses fill senderFactory, optInStatus and deviceInfo.
 */
public abstract class DiagnosticsReporter {
    public final ReportFormat format;
    public SenderFactory senderFactory;
    public OptInStatus optInStatus;
    public DeviceInfo deviceInfo;

    public DiagnosticsReporter(ReportFormat format) {
        this.format = format;
    }

    /**
     * Sends the report on an io thread; onSuccess gets the sender's response, onError the failure.
     * Nothing is sent, and neither callback runs, for an empty report, without diagnostics opt-in,
     * or when no report sender exists.
     */
    public void upload(String name, String json, Consumer<Object> onSuccess, Consumer<Throwable> onError,
                       boolean force, DiagnosticsConnectionEventType eventType) {
        if (TextUtils.isEmpty(json) || !optInStatus.isDiagnosticsAllowed()) {
            Timber.i("%s not uploaded: empty or no diagnostics opt-in", name);
            return;
        }
        ReportSender sender = (ReportSender) senderFactory.createSender("report-sender");
        if (sender == null) {
            return;
        }
        sender.json = json;
        sender.eventType = eventType;
        sender.sendNow = force;
        // Debuggable builds keep a copy of each report, tagged with the format name.
        if (deviceInfo != null && deviceInfo.context != null
                && (deviceInfo.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            sender.sink = new DebugLogWriter(format.name);
        }
        Timber.i("uploading %s", name);
        Single.fromCallable(sender).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
    }
}
