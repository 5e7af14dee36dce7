/*
 * A Kotlin no-argument function that, when invoked, opens VisitedSearchActivity from the given
 * VisitedActivity through TransitionUtils with request code 100. It returns Unit.INSTANCE, as a
 * Unit-returning Kotlin function must.
 */
package app.visited.share;

import android.content.Intent;

import app.analytics.TransitionUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.mobile.visited.VisitedActivity;
import smooth.travel.main.mobile.visited.VisitedSearchActivity;

/**
 * Opens the search screen, expecting a result
 */
public final class OpenSearchAction extends Lambda<Unit> implements Function0<Unit>
{
    public final VisitedActivity activity;

    public OpenSearchAction(final VisitedActivity activity) {
        // Lambda(0) records the function's arity of zero arguments.
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        TransitionUtils.Companion companion = TransitionUtils.Companion;
        VisitedActivity context = activity;

        Intent intent = new Intent(context, VisitedSearchActivity.class);

        int requestCode = 100;
        companion.startActivityWithTransition(context, intent, requestCode);

        return Unit.INSTANCE;
    }
}
