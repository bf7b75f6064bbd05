package observable;

import java.util.List;

/** Delivers a new value to the subscriptions of an {@link ObservableValue}. */
public interface ChangeListener {
    void dispatch(Object value, List<? extends ObservableValue.Subscription<?>> subscriptions);
}
