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
            GestureDetector gestureDetector2 = this.gestureDetector;
            boolean flag = gestureDetector2 != null && gestureDetector2.onTouchEvent(motionEvent);
            ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
            boolean flag2 = scaleGestureDetector != null && scaleGestureDetector.onTouchEvent(motionEvent);
            if (flag || flag2 || super.onTouchEvent(motionEvent)) {
                return true;
            }
            return false;
        }
    }
}
