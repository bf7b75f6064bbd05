/*
 * Releases one semaphore permit when an error arrives, so a waiting thread wakes even on failure;
 * the error is discarded.
 */
package device.diagnostics;

import throwing.functions.ThrowingConsumer;

import java.util.concurrent.Semaphore;

public class ErrorReleaser implements ThrowingConsumer<Throwable> {
    public final Semaphore latch;

    @Override
    public void accept(Throwable error) {
        latch.release();
    }

    public ErrorReleaser(Semaphore latch) {
        this.latch = latch;
    }
}
