package trigger2;

import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;

import service.Service2;

/**
 * A sink that is handed a {@link TriggerSource}.
 */
public interface TriggerSinkBase extends Service2 {

    /**
     * Hands the source to this sink.
     */
    void trigger(TriggerSource source);

    /**
     * Returns an int result for the source.
     */
    int evaluate(TriggerSource source);

}
