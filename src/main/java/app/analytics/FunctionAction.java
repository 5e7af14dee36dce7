/*
 * Adapts a Kotlin no-argument function to an RxJava Action whose run() invokes it.
 */
package app.analytics;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

public final class FunctionAction implements Action {
    public final Function0 action;

    public final void run() {
        this.action.invoke();
    }

    public FunctionAction(Function0 action) {
        this.action = action;
    }
}
