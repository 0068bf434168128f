/*
 * Runs a suspending database block for a pending continuation on whichever thread executes this
 * Runnable. The continuation, the database object and the block are handed to O_2, and the thread
 * stays blocked until the block finishes.
 */
package androidx.room;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class P_2 implements Runnable {
    public final CoroutineContext a;
    public final CancellableContinuationImpl b;
    public final N_2 c;
    public final S_2 d;

    public P_2(CoroutineContext context, CancellableContinuationImpl continuation, N_2 database, S_2 block) {
        this.a = context;
        this.b = continuation;
        this.c = database;
        this.d = block;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CancellableContinuationImpl continuation = this.b;
        try {
            // Runs the block blocking on this thread, without the caller's dispatcher.
            BuildersKt.runBlocking(this.a.minusKey(ContinuationInterceptor.Key), new O_2(this.c, continuation, this.d, null));
        } catch (Throwable e) {
            // Cancelling with the caught throwable passes the failure to whoever awaits the
            // continuation and keeps it off the executing thread.
            continuation.cancel(e);
        }
    }
}
