package df;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.events.BusEvent;
import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallDirection;
import com.valsaro.coverage.issueassist.call.CallStateTracker;
import com.valsaro.coverage.issueassist.call.model.VoiceCallReport;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;
import com.valsaro.coverage.issueassist.issues.model.IssueType;
import com.valsaro.coverage.issueassist.issues.storage.IssueReportDbOpenHelper;
import com.valsaro.coverage.issueassist.oem.CallState;
import com.valsaro.coverage.issueassist.oem.CallStateChangedReport;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Follows the OEM call states on the bus by call number. An ended call is stored as a call record
 * whose disposition is its {@link CallStateTracker.CallEvent} (ESTABLISHMENT_FAILURE when it never
 * connected); a connected call that ended with a non-zero call code is also a dropped-call issue.
 */
public class CallEventConsumer implements Consumer<BusEvent> {
    public final CallStateTracker tracker;
    public final Map<String, VoiceCallReport> calls = new HashMap<>();
    public final Set<String> connected = new HashSet<>();

    public CallEventConsumer(CallStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void accept(BusEvent event) throws Exception {
        if (!(event instanceof CallStateTracker.CallStateEvent)) {
            return;
        }
        CallStateChangedReport state = ((CallStateTracker.CallStateEvent) event).report;
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        String number = state.getCallNumber();
        if (state.getCallState() == CallState.ATTEMPTING || state.getCallState() == CallState.INCOMING) {
            VoiceCallReport call = new VoiceCallReport();
            call.callNumber = number;
            call.callDirection = state.getCallState() == CallState.INCOMING ? CallDirection.IN : CallDirection.OUT;
            call.callStartTime = state.getIntentTimestamp();
            call.startEnvironment = component.callReportHelper().getEnvironment();
            calls.put(number, call);
            connected.remove(number);
        } else if (state.getCallState() == CallState.CONNECTED) {
            connected.add(number);
        } else if (state.getCallState() == CallState.ENDED && calls.containsKey(number)) {
            VoiceCallReport call = calls.remove(number);
            CallStateTracker.CallEvent outcome = connected.remove(number)
                    ? CallStateTracker.CallEvent.ENDED : CallStateTracker.CallEvent.ESTABLISHMENT_FAILURE;
            call.callDuration = state.getIntentTimestamp() - call.callStartTime;
            call.disposition = outcome.ordinal();
            call.msisdn = Objects.toString(component.callTrackingHelper().telephonyManager.getLine1Number(), "");
            call.endEnvironment = component.callReportHelper().getEnvironment();
            IssueReportDbOpenHelper storage = component.callStorageHelper();
            storage.getDao(VoiceCallReport.class).create(call);
            if (outcome == CallStateTracker.CallEvent.ENDED && state.getCallCode() != 0) {
                storage.getDao(IssueReport.class).create(new IssueReport(call.endEnvironment, IssueType.DROPPED_CALL,
                        component.preferencesProvider.get().toJson(call)));
            }
        }
    }
}
