package observable;

import java.util.concurrent.CopyOnWriteArrayList;

/** A value whose changes its notifier hands to the listeners subscribed under an owner. */
public class ObservableValue<T> {

    public interface Listener<T> {
        void onChanged(T value);
    }

    public static final class Subscription<T> {
        public final Listener<T> listener;
        public final Object owner;

        public Subscription(Listener<T> listener, Object owner) {
            this.listener = listener;
            this.owner = owner;
        }

        @SuppressWarnings("unchecked")
        public void deliver(Object value) {
            listener.onChanged((T) value);
        }
    }

    public final CopyOnWriteArrayList<Subscription<T>> listeners = new CopyOnWriteArrayList<>();
    public final ChangeListener notifier;

    public ObservableValue(ChangeListener notifier) {
        this.notifier = notifier;
    }

    public void subscribe(Listener<T> listener, Object owner) {
        listeners.add(new Subscription<>(listener, owner));
    }

    /** Drops every subscription made under the owner. */
    public void unsubscribe(Object owner) {
        listeners.removeIf(subscription -> subscription.owner == owner);
    }
}
