package app.trigger;

import android.content.Context;

import triggers.TriggerSink;

/**
 * Holds the context and the sink that subclasses report events to. Both are set once in the
 * constructor.
 */
public abstract class TriggerBase {
    public final Context context;

    public TriggerSink sink;

    public TriggerBase(Context context, TriggerSink sink) {
        this.context = context;
        this.sink = sink;
    }

    /**
     * Stops listening for the events this trigger reports.
     */
    public abstract void stop();
}
