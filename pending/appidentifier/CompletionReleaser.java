package appidentifier;

import throwing.functions.ThrowingAction;

import java.util.concurrent.Semaphore;

public class CompletionReleaser implements ThrowingAction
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
