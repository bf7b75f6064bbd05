/*
 * Base for bus events: each instance fetches the bus when constructed, and publish emits the event
 * itself to that bus's subject.
 */
package app.events;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;

public abstract class BusEvent {
    public TypedEventBus bus = ((AppComponent) AppComponentHolder.instance.component).eventBusProvider.get();

    public final void publish() {
        bus.subject.onNext(this);
    }
}
