/*
 * Wraps a Kotlin no-argument function as a Callable whose call() runs it and always returns
 * Unit.INSTANCE, not the function's own result.
 */
package app.analytics;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;

public final class AsyncCallable<V> implements Callable<Object> {
    public final Function0 action;

    public Object call() {
        this.action.invoke();
        return Unit.INSTANCE;
    }

    public AsyncCallable(Function0 action) {
        this.action = action;
    }
}
