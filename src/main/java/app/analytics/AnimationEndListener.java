/*
 * Animation listener that reacts only to the end of a view animation by calling the optional onEnd
 * function; start and repeat events do nothing.
 */
package app.analytics;

import android.view.View;
import android.view.animation.Animation;

import kotlin.jvm.functions.Function0;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final Function0 onEnd;
    public final View view;

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // onEnd may be null, and then the end event is simply ignored.
        if (this.onEnd != null) {
            this.onEnd.invoke();
        }

    }

    public void onAnimationRepeat(Animation animation) {

    }

    public AnimationEndListener(Function0 onEnd, View view) {
        this.onEnd = onEnd;
        this.view = view;
    }
}
