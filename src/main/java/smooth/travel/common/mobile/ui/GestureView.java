/*
 * Routes every touch event on a plain View to two optional detectors, a GestureDetector and a
 * ScaleGestureDetector, which other code assigns to the public fields. Both detectors see each
 * event, and the view reports the event handled when either detector or the base View claims it.
 */
package smooth.travel.common.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GestureView extends View {
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public GestureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Intrinsics.checkNotNullParameter(motionEvent, "event");
            return false;
        } else {
            // Both detectors are asked before the results are combined, so a scale event still
            // reaches scaleDetector when the gesture detector has already claimed it; a null field
            // simply counts as not handled.
            GestureDetector detector = this.gestureDetector;
            boolean gestureHandled = detector != null && detector.onTouchEvent(motionEvent);
            ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
            boolean scaleHandled = scaleGestureDetector != null && scaleGestureDetector.onTouchEvent(motionEvent);
            if (gestureHandled || scaleHandled || super.onTouchEvent(motionEvent)) {
                return true;
            }
            return false;
        }
    }
}
