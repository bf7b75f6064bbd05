/*
 * Registers subscribers by event class, either plainly or with a supplied executor.
 */
package app.events3;

import java.util.concurrent.Executor;

public interface EventBus{

    <T> void subscribe(Class<T> tClass, Subscriber<? super T> subscriber);

    <T> void subscribeOn(Class<T> tClass, Executor executor, Subscriber<? super T> subscriber);
}
