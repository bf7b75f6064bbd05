/*
 * Turns data-connection callbacks into data session attempt and end triggers. The base class
 * registers the listener built here for connection-state events. The constructor seeds the last
 * state when listening started, and each callback compares against it. The callback logs a
 * readable state name, then fires at most one trigger per actual change of state.
 */
package app.trigger;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;

import logging.Logger2;
import triggers.TriggerSink;

public class DataStateTrigger extends PhoneStateTrigger {
    public DataStateTrigger(Context context, TriggerSink sink) {
        super(context, sink);

        if (listening) {
            // Seeded only when the listener was registered; otherwise the field stays at -1.
            lastDataState = telephony.getDataState();
        }
    }

    @Override
    public int listenEvents() {
        return PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
    }

    @Override
    public PhoneStateListener createListener() {
        return new DataStateListener();
    }

    // -1 until the first data state is known
    public int lastDataState = -1;

    public class DataStateListener extends PhoneStateListener {
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            String state_s;
            // Names are used only for the log line; unknown codes fall back to the raw number.
            switch (state) {
                case TelephonyManager.DATA_DISCONNECTED:
                    state_s = "DATA_DISCONNECTED";
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    state_s = "DATA_CONNECTING";
                    break;
                case TelephonyManager.DATA_CONNECTED:
                    state_s = "DATA_CONNECTED";
                    break;
                case TelephonyManager.DATA_SUSPENDED:
                    state_s = "DATA_SUSPENDED";
                    break;
                default:
                    state_s = "data conn state: " + state;
            }

            Logger2.logger.log("Trigger:" + state_s, new Object[0]);

            // A callback repeating the current state is ignored entirely, and lastDataState is
            // stored only inside this block.
            if (lastDataState != state) {
                // a connection that skipped the connecting state still counts as an attempt
                if (state == TelephonyManager.DATA_CONNECTING
                        || state == TelephonyManager.DATA_CONNECTED && lastDataState != TelephonyManager.DATA_CONNECTING) {
                    // Traces: DISCONNECTED to CONNECTING fires an attempt, and the following
                    // CONNECTING to CONNECTED fires nothing; DISCONNECTED or SUSPENDED straight to
                    // CONNECTED fires an attempt.
                    sink.onTrigger(TriggerSource.DATA_SESSION_ATTEMPT);
                } else if (state == TelephonyManager.DATA_DISCONNECTED) {
                    // Any change into DISCONNECTED ends a session, whether it came from CONNECTED,
                    // CONNECTING or SUSPENDED; a change into SUSPENDED fires nothing.
                    sink.onTrigger(TriggerSource.DATA_SESSION_END);
                }

                lastDataState = state;
            }
        }
    }
}
