package app.cache.loader;

import android.animation.Animator;

import smooth.travel.main.common.maps.globe.GlobeAnimator;

/**
 * Delegate to forward the end of an animation to the globe's listener.
 *
 * Cancellation, repetition and start are ignored.
 */
public final class GlobeAnimatorListener implements Animator.AnimatorListener {
    public final GlobeAnimator globe;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    /**
     * Notify the globe's listener about the finished animation.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        GlobeAnimator.AnimationListener listener = globe.listener;
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    public GlobeAnimatorListener(GlobeAnimator globe, long duration) {
        this.globe = globe;
    }
}
