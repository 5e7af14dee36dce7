/*
 * A Kotlin no-argument function that opens VisitedShareActivity from the given activity through
 * TransitionUtils. It passes null as the request code where OpenSearchAction passes 100.
 */
package app.visited.share;

import android.content.Intent;

import app.analytics.TransitionUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.mobile.visited.VisitedActivity;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

/**
 * Opens the share screen
 */
public final class OpenShareAction extends Lambda<Unit> implements Function0<Unit>
{
    public final VisitedActivity activity;

    public OpenShareAction(final VisitedActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        TransitionUtils.Companion companion = TransitionUtils.Companion;
        VisitedActivity context = activity;

        // The intent is explicit, naming the target class, so no intent resolution is involved.
        companion.startActivityWithTransition(context, new Intent(context, VisitedShareActivity.class), null);

        return Unit.INSTANCE;
    }
}
