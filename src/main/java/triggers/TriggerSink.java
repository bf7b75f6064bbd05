package triggers;

import com.valsaro.coverage.issueassist.coverage.model.CoverageConfiguration;
import com.valsaro.coverage.issueassist.coverage.model.CoverageTriggers;
import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;
import com.valsaro.coverage.issueassist.coverage3.EnvironmentDataCollector;

import java.util.ArrayList;
import java.util.List;

import app.trigger.TriggerBase;
import service.Service2;
import trigger2.TriggerSinkBase;

/**
 * Collects the events of the coverage triggers and passes those whose source is enabled in the
 * configuration on to the environment data collector.
 */
public class TriggerSink implements Service2 {
    public final List<TriggerBase> triggers = new ArrayList<>();
    public final CoverageConfiguration options;
    public final TriggerSinkBase collector;

    public TriggerSink(CoverageConfiguration options) {
        this.options = options;
        this.collector = new EnvironmentDataCollector();
    }

    public void onTrigger(TriggerSource source) {
        if (isEnabled(source)) {
            collector.trigger(source);
        }
    }

    public boolean isEnabled(TriggerSource source) {
        CoverageTriggers t = options.getCoverageTriggers();
        switch (source) {
            case VOICE_CALL_STARTED:
                return options.isVoiceCallTriggerEnabled() && t.getVoiceCallStartConfiguration().isEnabled();
            case VOICE_CALL_ENDED:
                return options.isVoiceCallTriggerEnabled() && t.getVoiceCallEndConfiguration().isEnabled();
            case DATA_SESSION_ATTEMPT:
                return options.isDataSessionTriggerEnabled() && t.getDataSessionAttemptConfiguration().isEnabled();
            case DATA_SESSION_END:
                return options.isDataSessionTriggerEnabled() && t.getDataSessionEndConfiguration().isEnabled();
            case SCREEN_ACTIVITY:
                return options.isScreenEventTriggerEnabled() && t.getScreenEventsConfiguration().isEnabled();
            default:
                return options.isDiagnosticEnabled() && t.getDiagnosticConfiguration().isEnabled();
        }
    }

    public int getTriggersPerHour(TriggerSource source) {
        CoverageTriggers t = options.getCoverageTriggers();
        switch (source) {
            case VOICE_CALL_STARTED:
                return t.getVoiceCallStartConfiguration().getNumSamples();
            case VOICE_CALL_ENDED:
                return t.getVoiceCallEndConfiguration().getNumSamples();
            case DATA_SESSION_ATTEMPT:
                return t.getDataSessionAttemptConfiguration().getNumSamples();
            case DATA_SESSION_END:
                return t.getDataSessionEndConfiguration().getNumSamples();
            case SCREEN_ACTIVITY:
                return t.getScreenEventsConfiguration().getNumSamples();
            default:
                return t.getDiagnosticConfiguration().getNumSamples();
        }
    }

    @Override
    public void stop() {
        for (TriggerBase trigger : triggers) {
            trigger.stop();
        }
        collector.stop();
    }
}
