package app.diagnostics;

import app.events.StartEvent;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Handles the start of a diagnostics run on the receiver's bus.
 */
public class StartEventHandler implements Consumer<StartEvent> {
    public final EventReceiver receiver;

    public StartEventHandler(EventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void accept(StartEvent event) {
        Timber.d("diagnostics started");
    }
}
