/*
 * UI helpers reached through the static Companion object: starting an activity with a scene
 * transition, fading a view's alpha and then running a callback, and deferring a callback into a
 * GlobalScope coroutine. animateAlpha passes its callback to launchDelayed in both of its
 * branches, so the callback is handed to a coroutine rather than called directly by animateAlpha.
 */
package app.analytics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Pair;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;

public final class TransitionUtils {
    public static Vibrator vibrator;
    public static VibrationEffect vibrationEffect;
    /**
     * Single instance holding the helpers; the null marker only satisfies the constructor
     * signature.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {

        }

        // Starts a coroutine that runs the action after the delay; bit 0 of defaultArgs selects a delay of 0
        public static void launchDelayed(Companion companion, long delay, Function0 action, int defaultArgs) {
            // e.g. defaultArgs 1 with delay 500 gives 0, while defaultArgs 0 keeps 500;
            // animateAlpha always passes 1.
            long actualDelay = (defaultArgs & 1) != 0 ? 0L : delay;
            ScheduledBlock block = new ScheduledBlock(actualDelay, action, null);
            // Neither GlobalScope nor EmptyCoroutineContext supplies a dispatcher, so the
            // coroutine starts on the default dispatcher and is not tied to any activity
            // lifecycle.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
        }

        public final void startActivityWithTransition(Activity activity, Intent intent, Integer requestCode, View... views) {
            ActivityOptions options;
            // With no views the transition carries no shared elements.
            if (views.length == 0) {
                options = ActivityOptions.makeSceneTransitionAnimation(activity);
            } else {
                Pair[] pairs = new Pair[views.length];
                for (int i = 0; i < views.length; i++) {
                    // Views are named by position, e.g. the second view gets
                    // transition_shared_name_1; the started activity's views need the same
                    // transition names to be matched as shared elements.
                    pairs[i] = Pair.create(views[i], "transition_shared_name_" + i);
                }
                options = ActivityOptions.makeSceneTransitionAnimation(activity, Arrays.copyOf(pairs, pairs.length));
            }
            // A null requestCode starts the activity without a result; otherwise the result
            // returns to activity under that code.
            if (requestCode == null) {
                ContextCompat.startActivity(activity, intent, options != null ? options.toBundle() : null);
            } else {
                ActivityCompat.startActivityForResult(activity, intent, requestCode.intValue(), options != null ? options.toBundle() : null);
            }
        }

        public final void animateAlpha(View v, float toAlpha, long duration, final Function0<Unit> action) {
            // Exact float compare: when the view is already at the target alpha there is no
            // animation, but the callback is still delivered through launchDelayed.
            if (v.getAlpha() != toAlpha) {
                final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[]{v.getAlpha(), toAlpha});
                animator.setDuration(duration);
                // Starting this animator cancels any other running ObjectAnimator on the same view
                // and property, so a newer fade replaces an older one.
                animator.setAutoCancel(true);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {

                    }

                    public void onAnimationRepeat(Animator animation) {

                    }

                    // An Animator calls onAnimationEnd after a cancel too, so the action also runs
                    // when a later fade auto-cancels this one.
                    public void onAnimationEnd(Animator animation) {
                        // Bit 0 is set, so the delay is forced to 0 whatever is passed here.
                        launchDelayed(Companion.this, 0L, new Function0<Unit>() {
                            public Unit invoke() {
                                action.invoke();
                                return Unit.INSTANCE;
                            }
                        }, 1);
                    }

                    public void onAnimationCancel(Animator animation) {

                    }
                });
            } else {
                launchDelayed(this, 0L, new Function0<Unit>() {
                    public Unit invoke() {
                        action.invoke();
                        return Unit.INSTANCE;
                    }
                }, 1);
            }

        }
    }
}
