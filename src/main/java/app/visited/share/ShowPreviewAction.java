/*
 * A no-argument Kotlin function that moves the share activity to its PREVIEW stage and refreshes
 * its floating button icon.
 */
package app.visited.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class ShowPreviewAction extends Lambda<Unit> implements Function0<Unit> {
    public final VisitedShareActivity activity;

    @Override
    public Unit invoke() {
        VisitedShareActivity.Stage stage = VisitedShareActivity.Stage.PREVIEW;
        // switchStage is called before the stage field is assigned, so during that call the field
        // still holds the previous stage; updateFabIcon runs only after the assignment.
        this.activity.switchStage(this.activity.shareType, stage);
        this.activity.stage = stage;
        this.activity.updateFabIcon();

        return Unit.INSTANCE;
    }

    public ShowPreviewAction(VisitedShareActivity activity) {
        super(0);
        this.activity = activity;
    }
}
