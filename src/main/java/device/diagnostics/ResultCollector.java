/*
 * Appends each delivered list to the shared results list, then releases a semaphore permit, so a
 * waiter that acquires it sees the results already added.
 */
package device.diagnostics;

import throwing.functions.ThrowingConsumer;

import java.util.List;
import java.util.concurrent.Semaphore;

public class ResultCollector implements ThrowingConsumer<List> {
    public final List results;
    public final Semaphore latch;

    @Override
    public void accept(List collectionResult) {
        this.results.addAll(collectionResult);
        latch.release();
    }

    public ResultCollector(List results, Semaphore latch) {
        this.results = results;
        this.latch = latch;
    }
}
