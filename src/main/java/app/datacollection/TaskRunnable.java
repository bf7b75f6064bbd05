package app.datacollection;

import android.os.SystemClock;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.Timeout;

import java.util.Objects;


/**
 * Deferred action chosen by kind. Kind 0 feeds a timeout event into the framework, kind 1
 * dispatches an event through a framework, and any other kind does nothing.
 */
public class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // kind 0: first is the TimeoutTriggers of a Framework and second is a Timeout,
            // sent with wall-clock and elapsed-time stamps.
            case 0:
                Objects.toString((Timeout) second);
                ((TimeoutTriggers) first).framework.processEvent(
                        new Event((Timeout) second, System.currentTimeMillis(), SystemClock.elapsedRealtime()));
                break;
            // For kind 1, first must be a Framework and second an Event, or the casts throw
            // ClassCastException.
            case 1:
                ((Framework) first).dispatchEvent((Event) second);
                break;
        }
    }
}
