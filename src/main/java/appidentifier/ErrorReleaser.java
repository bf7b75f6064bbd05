package appidentifier;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Semaphore;

public class ErrorReleaser implements Consumer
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
