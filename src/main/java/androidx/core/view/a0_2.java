package androidx.core.view;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The app's shared background dispatcher: runs its blocks on the IO dispatcher. */
public final class a0_2 extends CoroutineDispatcher {
    public static final a0_2 e = new a0_2();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getIO().dispatch(context, block);
    }
}
