/*
 * Adapts a Kotlin no-argument function to an RxJava Action, so run() just invokes it and drops
 * whatever it returns.
 */
package app.analytics;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Action {
    public final Function0 action;

    public final void run() {
        this.action.invoke();
    }

    public ActionRunnable(AsyncInitializer initializer, Function0 action) {
        this.action = action;
    }
}
