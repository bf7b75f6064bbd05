package observable;

/** The default notifier: calls every subscribed listener at once, on the calling thread. */
public final class Defaults {
    public static final ChangeListener notifier = (value, subscriptions) -> {
        for (ObservableValue.Subscription<?> subscription : subscriptions) {
            subscription.deliver(value);
        }
    };

    private Defaults() {
    }
}
