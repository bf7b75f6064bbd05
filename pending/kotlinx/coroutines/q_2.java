package kotlinx.coroutines;

/**
 * Shared stateless instance; running it only reads DraviTorExecutor.b and changes nothing.
 */
public final class q_2 implements Runnable {
    public static final q_2 a = new q_2();

    @Override // java.lang.Runnable
    public final void run() {
        DraviTorExecutor state = DraviTorExecutor.b;
    }
}
