package appidentifier;

import throwing.functions.ThrowingConsumer;

import java.util.concurrent.Semaphore;

public class ErrorReleaser implements ThrowingConsumer
{
    public final Semaphore semaphore;

    public ErrorReleaser(Semaphore semaphore)
    {
        this.semaphore = semaphore;
    }

    @Override
    public void accept(Object throwable)
    {
        Throwable error = (Throwable) throwable;
        semaphore.release();
    }
}
