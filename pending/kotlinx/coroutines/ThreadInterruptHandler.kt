/*
 * Interrupts the thread that created the handler once its owner job starts cancelling, and makes
 * sure the interrupt cannot outlive dispose. Create it on the thread to be interrupted, call
 * install, then call dispose when that thread's work ends. _state goes either from ACTIVE to
 * DISPOSED through dispose, or from ACTIVE through INTERRUPTING to INTERRUPTED through invoke, and
 * the compare-and-set on ACTIVE decides which of the two wins.
 */
package kotlinx.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Handler for Job's cancellation that interrupts the thread.
 */
internal class ThreadInterruptHandler(
    val owner: Job
) : Function1<Throwable?, Unit> {
    /**
     * Captured at construction, so the interrupted thread is the constructing one.
     */
    private val thread = Thread.currentThread()
    private var handle: DisposableHandle? = null
    @Volatile
    private var _state: Int = ACTIVE // 0 - active, 1 - disposed, 2 - interrupting, 3 - interrupted

    fun dispose() {
        while (true) {
            when (val state = _state) {
                ACTIVE -> if (STATE_UPDATER.compareAndSet(this, state, DISPOSED)) {
                    handle?.dispose()
                    return
                }
                // invoke is mid-interrupt, so dispose spins until the flag is set and then clears
                // it.
                INTERRUPTING -> Unit // retry
                INTERRUPTED -> { Thread.interrupted(); return } // clear the interrupt flag
                else -> failIllegalState(state)
            }
        }
    }

    fun failIllegalState(state: Int): Nothing =
        error("Illegal state $state")

    fun install() {
        // With invokeImmediately, invoke may already have run here if the job was cancelling.
        handle = owner.invokeOnCompletion(onCancelling = true, invokeImmediately = true, handler = this)
        // Re-read state after installation to see that we haven't completed yet
        while (true) {
            when (val state = _state) {
                ACTIVE -> if (STATE_UPDATER.compareAndSet(this, state, ACTIVE)) return
                INTERRUPTING, INTERRUPTED -> return // nothing to do
                else -> failIllegalState(state)
            }
        }
    }

    override fun invoke(cause: Throwable?) {
        while (true) {
            when (val state = _state) {
                // Only the caller that wins this compare-and-set interrupts, so a thread is
                // interrupted at most once.
                ACTIVE -> if (STATE_UPDATER.compareAndSet(this, state, INTERRUPTING)) {
                    thread.interrupt()
                    _state = INTERRUPTED
                    return
                }
                DISPOSED, INTERRUPTING, INTERRUPTED -> return
                else -> failIllegalState(state)
            }
        }
    }

    companion object {
        private const val ACTIVE = 0
        private const val DISPOSED = 1
        private const val INTERRUPTING = 2
        private const val INTERRUPTED = 3

        private val STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            ThreadInterruptHandler::class.java, "_state")
    }
}
