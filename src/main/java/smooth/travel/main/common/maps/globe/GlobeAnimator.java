/*
 * Plans a camera move on the globe model from its current angle, pitch and zoom to a target, and
 * then replays that move by fraction. animateTo cancels any running animator, records the start,
 * the target and an intermediate zoom, and returns a duration passed through adjustDuration, which
 * subclasses may override. setPosition is then fed fractions from 0 to 1 and pushes the
 * interpolated values into the model, leaving the model's tilt unchanged.
 */
package smooth.travel.main.common.maps.globe;

import android.animation.ObjectAnimator;

import androidx.annotation.Keep;

import app.cache.loader.PathRenderer;

import kotlin.jvm.internal.Intrinsics;

public class GlobeAnimator {
    public final AnimationListener listener;
    public float midZoom;
    public ObjectAnimator animator;
    public float startX;
    public float startY;
    public float startZoom;
    public float targetX;
    public float targetY;
    public float targetZoom;
    public final PathRenderer globeModel;

    public interface AnimationListener {
        void onAnimationEnd();
    }

    public GlobeAnimator(PathRenderer globeModel, AnimationListener animationListener) {
        if (globeModel == null) {
            Intrinsics.checkNotNullParameter(globeModel, "mGlobeModel");
        }
        this.globeModel = globeModel;
        this.listener = animationListener;
    }

    // Always created without a listener
    public GlobeAnimator(PathRenderer globeModel, AnimationListener animationListener, int i) {
        this.globeModel = globeModel;
        this.listener = null;
    }

    public final long animateTo(float x, float y, float zoom) {
        ObjectAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
        PathRenderer globeModel = this.globeModel;
        this.startX = globeModel.startAngle;
        this.startY = globeModel.pitch;
        this.startZoom = globeModel.zoom;
        this.targetX = x;
        this.targetY = y;
        // The target zoom is clamped to 1..25 before use, and the mid zoom is clamped to the same
        // range.
        float maxZoom = 25;
        float minZoom = 1;
        this.targetZoom = Math.min(maxZoom, Math.max(minZoom, zoom));
        float distance = Math.max(Math.abs(this.startX - this.targetX), Math.abs(this.startY - this.targetY));
        // The farther apart the points are, the more the globe zooms out on the way (fully from 135 degrees on)
        this.midZoom = Math.min(maxZoom, Math.max(minZoom,
                (distance >= 2.3561945F ? 0.0F : (1.0F - distance / 2.3561945F) * ((this.startZoom + this.targetZoom) * 0.25F)) + minZoom));
        // The duration adds one part for the distance and one for each zoom leg. Example: moving
        // from angle 0, pitch 0, zoom 1 to (1.0, 0.5, 3) gives a distance of 1.0 and a midZoom of
        // about 1.576, so the duration is 763 + 71 + 178 = 1012.
        return adjustDuration((long) (distance * 763.9437F) + (long) (Math.abs(this.startZoom - this.midZoom) * 125.0F)
                + (long) (Math.abs(this.targetZoom - this.midZoom) * 125.0F));
    }

    public long adjustDuration(long duration) {
        return duration;
    }

    // Zoom goes to the mid value in the first half and to the target in the last quarter;
    // the position moves between 25% and 80% of the animation
    @Keep
    public final void setPosition(float fraction) {
        // Above 0.999 the exact target is applied, so rounding in the last frame cannot leave the
        // globe short of it.
        if (fraction > 0.999f) {
            this.globeModel.update(this.targetX, this.targetY, this.targetZoom, this.globeModel.tilt, false);
        } else {
            PathRenderer pathRenderer = this.globeModel;
            float angle = pathRenderer.startAngle;
            float pitch = pathRenderer.pitch;
            float zoom;
            // Example: at fraction 0.25 the zoom is halfway from start to mid; at 0.875 it is
            // halfway from mid to target.
            if (fraction <= 0.5f) {
                zoom = (this.midZoom - this.startZoom) * fraction / 0.5f + this.startZoom;
            } else if (fraction >= 0.75f) {
                zoom = (fraction - 0.75f) * (this.targetZoom - this.midZoom) / 0.25f + this.midZoom;
            } else {
                zoom = this.midZoom;
            }
            if (fraction < 0.25f) {
                angle = this.startX;
                pitch = this.startY;
            } else if (fraction >= 0.25f && fraction <= 0.8f) {
                // Progress maps 0.25..0.8 onto 0..1; for example, fraction 0.525 gives 0.5, the
                // midpoint in both angle and pitch.
                float progress = (fraction - 0.25f) / 0.55f;
                angle = (this.targetX - this.startX) * progress + this.startX;
                pitch = (this.targetY - this.startY) * progress + this.startY;
            } else if (fraction > 0.8f) {
                angle = this.targetX;
                pitch = this.targetY;
            }
            this.globeModel.update(angle, pitch, zoom, this.globeModel.tilt, false);
        }
    }
}
