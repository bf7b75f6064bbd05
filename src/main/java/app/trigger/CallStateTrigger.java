/*
 * Turns call-state callbacks into voice-call start and end triggers for the sink. The base
 * constructor registers the listener this class supplies. This constructor then seeds the last
 * known state from the telephony service, but only when that registration succeeded, so the first
 * callback is compared with the real state rather than -1.
 */
package app.trigger;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;

import logging.Logger2;
import triggers.TriggerSink;

public class CallStateTrigger extends PhoneStateTrigger {
    public CallStateTrigger(Context context, TriggerSink sink) {
        super(context, sink);

        if (listening) {
            // Runs after the field initializer has set -1, so this seeded value is the one the
            // listener sees.
            lastCallState = telephony.getCallState();
        }
    }

    @Override
    public int listenEvents() {
        return PhoneStateListener.LISTEN_CALL_STATE;
    }

    @Override
    public PhoneStateListener createListener() {
        return new CallStateListener();
    }

    // -1 until the first call state is known
    public int lastCallState = -1;

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Logger2.logger.log("Trigger: onCallStateChanged-" + state, new Object[0]);

            // Going off-hook from any other state, such as IDLE or RINGING, counts as a start;
            // repeated OFFHOOK callbacks fire nothing.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastCallState != state) {
                sink.onTrigger(TriggerSource.VOICE_CALL_STARTED);
            } else if (state == TelephonyManager.CALL_STATE_IDLE && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Only an OFFHOOK to IDLE change ends a call, so RINGING followed by IDLE with no
                // answer fires neither event.
                sink.onTrigger(TriggerSource.VOICE_CALL_ENDED);
            }

            // Recorded on every callback, repeats included.
            lastCallState = state;
        }
    }
}
