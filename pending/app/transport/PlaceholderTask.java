/*
 * Runnable whose run switches on kind; FIRST and SECOND are shared instances for kinds 0 and 1, so
 * no new object is needed per use.
 */
package app.transport;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class PlaceholderTask implements Runnable {

    public static final PlaceholderTask
        FIRST = new PlaceholderTask(0),
        SECOND = new PlaceholderTask(1);

    public final int kind;

    public PlaceholderTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 0 only reads a static field of AlarmManagerSchedulerBroadcastReceiver; any other
        // kind, including SECOND's, does nothing.
        switch (this.kind) {
            case 0: {
                int iAlarmManagerSchedulerBroadcastReceiver = AlarmManagerSchedulerBroadcastReceiver.a;
                break;
            }
            default:
                break;
        }
    }
}
