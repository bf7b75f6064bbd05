/*
 * Accepts each RxJava error throwable handed to it and ignores it.
 */
package app.diagnostics3;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
    }
}
