package app.trigger;

import android.content.Context;

import service.Service2;
import triggers.TriggerSinkBase;

/**
 * Holds the context and the sink that subclasses report events to. Both are set once in the
 * constructor.
 */
public abstract class TriggerBase implements Service2 {
    public final Context context;

    public TriggerSinkBase sink;

    public TriggerBase(Context context, TriggerSinkBase sink) {
        this.context = context;
        this.sink = sink;
    }
}
