package app.diagnostics3;

import throwing.functions.ThrowingConsumer;

/**
 * Stream errors passed here are dropped, and nothing is rethrown or logged.
 */
public class ErrorConsumer implements ThrowingConsumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Throwable {

    }
}
