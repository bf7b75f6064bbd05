package handlers;

import app.diagnostics.EventReceiver;
import app.events.TextEvent;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Handles the text events (a report not sent) on the receiver's bus.
 */
public class TextEventHandler implements Consumer<TextEvent> {
    public final EventReceiver receiver;

    public TextEventHandler(EventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void accept(TextEvent event) {
        Timber.d("diagnostics text: %s", event.text);
    }
}
