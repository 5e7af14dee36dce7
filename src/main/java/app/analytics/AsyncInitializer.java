/*
 * Lets a thread block until some asynchronous initialization reports success or failure.
 * onComplete and onError are shaped as RxJava completion and error callbacks: under lock they set
 * initialized or failure and wake every waiter with notifyAll. awaitInit waits on that same lock,
 * then rethrows a recorded failure as it is. It refuses to wait while disposable reports disposed,
 * and the field starts as EmptyDisposable, so a live subscription has to be stored there before
 * awaitInit is called.
 */
package app.analytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class AsyncInitializer {
    public final Object lock = new Object();
    public Throwable failure;
    public boolean initialized;
    public Disposable disposable;
    public final Action onComplete;
    public final Consumer<Throwable> onError;

    // Blocks until onComplete or onError has been signalled, then rethrows any recorded failure
    public final void awaitInit() {
        synchronized (this.lock) {
            if (!this.initialized) {
                try {
                    // EmptyDisposable reports disposed, so with the default value this throws; the
                    // Throwable handler below catches it and stores it in failure.
                    if (this.disposable.isDisposed()) {
                        throw new IllegalStateException("AsyncInit is not initialized. Call init() before.");
                    }

                    // wait releases the lock, so onComplete or onError can take it and call
                    // notifyAll to wake this thread.
                    this.lock.wait();
                } catch (InterruptedException interrupted) {
                    // An interrupt counts as finished initialization: the flag is set, and unless
                    // a failure was already recorded, awaitInit returns normally.
                    this.initialized = true;
                } catch (Throwable error) {
                    // Also catches the IllegalStateException thrown above, which is then rethrown
                    // after the lock is released.
                    this.failure = error;
                }
            }
        }

        Throwable throwable = this.failure;
        if (throwable != null) {
            // The failure set by onError or by the handler above reaches the caller unchanged, not
            // wrapped.
            throw AsyncInitializer.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so checked
     * exceptions escape undeclared; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public AsyncInitializer() {
        this.disposable = EmptyDisposable.INSTANCE;
        this.onComplete = new Action() {
            public final void run() {
                synchronized (AsyncInitializer.this.lock) {
                    AsyncInitializer.this.initialized = true;
                    AsyncInitializer.this.lock.notifyAll();
                }
            }
        };
        this.onError = new Consumer<Throwable>() {
            public void accept(Throwable it) throws Exception {
                synchronized (AsyncInitializer.this.lock) {
                    // failure is set before onComplete wakes waiters, so a woken awaitInit sees
                    // it; the nested synchronized in onComplete re-enters the same monitor and
                    // does not block.
                    AsyncInitializer.this.failure = it;
                    AsyncInitializer.this.onComplete.run();
                }
            }
        };
    }
}
