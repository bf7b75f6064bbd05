package kotlinx.coroutines;

/**
 * Shared stateless instance; running it only reads s_2.b and changes nothing.
 */
public final class q_2 implements Runnable {
    public static final q_2 a = new q_2();

    @Override // java.lang.Runnable
    public final void run() {
        s_2 state = s_2.b;
    }
}
