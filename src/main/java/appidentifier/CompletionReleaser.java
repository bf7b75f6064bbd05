package appidentifier;

import io.reactivex.functions.Action;

import java.util.concurrent.Semaphore;

public class CompletionReleaser implements Action
{
    public final Semaphore semaphore;

    public CompletionReleaser(Semaphore semaphore)
    {
        this.semaphore = semaphore;
    }

    @Override
    public void run()
    {
        semaphore.release();
    }
}
