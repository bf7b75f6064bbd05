package app.diagnostics;

import app.events.LabelEvent;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Handles the label events (a report sent) on the receiver's bus.
 */
public class LabelEventHandler implements Consumer<LabelEvent> {
    public final EventReceiver receiver;
    public final int kind;

    public LabelEventHandler(EventReceiver receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void accept(LabelEvent event) {
        Timber.d("diagnostics label: %s", event.label);
    }
}
