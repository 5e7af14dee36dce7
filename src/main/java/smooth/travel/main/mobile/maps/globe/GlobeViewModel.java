/*
 * Drives an interactive rotating globe. It owns a PathRenderer model, feeds it touch gestures, a
 * slow automatic spin and fling momentum, and serves the model's paths, center, radius and zoom to
 * the drawing side through ChartData. Scroll and pinch events only add to pending offsets and a
 * pending zoom; scheduleMove applies them to the model in one update after 30 ms on a timer
 * thread, and lock guards those fields and the timer. A second Timer turns the globe every 100 ms
 * while rotation runs, and pause and resume stop it or restart it according to autoRotate.
 */
package smooth.travel.main.mobile.maps.globe;

import android.app.Application;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.analytics.ScheduledBlock;
import app.viewmodel.AppViewModel;
import app.cache.lines.AssetLineProvider;
import app.cache.loader.ChartData;
import app.cache.loader.PathRenderer;

import android.animation.ObjectAnimator;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.LazyKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import smooth.travel.main.common.maps.globe.GlobeAnimator;
import smooth.travel.main.common.maps.globe.GlobeView;

public final class GlobeViewModel extends AppViewModel implements LifecycleObserver, View.OnLayoutChangeListener, ChartData,
        PathRenderer.Listener, GlobeAnimator.AnimationListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Guards moveTimer and the pending scroll and zoom fields, which the UI thread and the move
     * timer's thread both touch.
     */
    public final Object lock;
    /**
     * Built on first use; its factory passes this view model as the animation listener.
     */
    public final Lazy animator;
    /**
     * Null while the globe is not rotating; setRotating keeps at most one such timer.
     */
    public Timer rotationTimer;
    public final PathRenderer globeModel;
    public WeakReference<GlobeView> viewRef;
    /**
     * Decides whether onResume restarts rotation; it starts true and stopMove sets it false.
     */
    public boolean autoRotate;
    /**
     * The angle subtracted from startAngle on each 100 ms tick; a fling raises it and the tick
     * decays it back toward 0.008726646.
     */
    public float rotationSpeed;
    public Timer moveTimer;
    /**
     * Pixel scroll gathered since the last applied batch; it is reset only when a batch actually
     * moves the globe.
     */
    public float pendingScrollX;
    public float pendingScrollY;
    /**
     * Field initialisers run after super(application) and before the constructor body, so the
     * provider exists when the body passes it to PathRenderer.
     */
    public final AssetLineProvider lineProvider = new AssetLineProvider(this.getMainApp());
    /**
     * This holds an absolute target zoom, not a delta; gestures reset it to the model's zoom
     * before changing it.
     */
    public float pendingZoom;


    public GlobeViewModel(Application application) {
        super(application);
        final class AnimatorFactory extends Lambda<GlobeAnimator> implements Function0<GlobeAnimator> {
            AnimatorFactory() {
                super(0);
            }

            @Override
            public GlobeAnimator invoke() {
                GlobeViewModel model = GlobeViewModel.this;
                return new GlobeAnimator(model.globeModel, model);
            }
        }
        this.animator = LazyKt.lazy(new AnimatorFactory());
        this.globeModel = new PathRenderer(this.lineProvider, this);
        this.lock = new Object();
        this.autoRotate = true;
        this.rotationSpeed = 0.008726646260341824f;
    }

    public final void setRotating(boolean rotating) {
        // Starting when a timer already exists changes nothing. Stopping cancels the timer and
        // drops it, so the next start creates a new Timer, since a cancelled one cannot schedule
        // again.
        if (rotating) {
            if (this.rotationTimer == null) {
                Timer timer = new Timer();
                this.rotationTimer = timer;
                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A fling slows down until the idle rotation speed is reached
                            float speed = 0.008726646260341824f;
                            // Each tick keeps 95% of a fast speed. A fling speed of 0.5 falls to
                            // the idle magnitude after about 79 ticks, roughly 8 s. From then on
                            // the speed becomes the positive idle value, whatever the fling's
                            // direction.
                            if (Math.abs(GlobeViewModel.this.rotationSpeed) > 0.008726646260341824f) {
                                speed = GlobeViewModel.this.rotationSpeed * 0.95f;
                            }
                            GlobeViewModel.this.rotationSpeed = speed;
                            PathRenderer model = GlobeViewModel.this.globeModel;
                            model.update(model.startAngle - GlobeViewModel.this.rotationSpeed, model.pitch, model.zoom, model.tilt, true);
                        }
                    }, 100L, 100L);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } else {
            Timer timer = this.rotationTimer;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            this.rotationTimer = null;
        }
    }

    // Gestures only collect their changes; the globe is moved once per 30 ms batch
    public final void scheduleMove(Function0<Unit> action) {
        // stopMove ends auto-rotation and any fling spin before the gesture takes over.
        stopMove();
        // The action runs after the task is scheduled but inside the same lock, and the task needs
        // that lock to read the pending values, so the task always sees the action's change even
        // if it fires early.
        synchronized (this.lock) {
            // Further events within the same 30 ms window reuse this timer and queue another task
            // on it; the first task to run cancels the timer, which discards the rest.
            if (this.moveTimer == null) {
                this.moveTimer = new Timer();
            }

            Timer timer = this.moveTimer;
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Float angle;
                        Float pitch;
                        Float zoom;
                        synchronized (GlobeViewModel.this.lock) {
                            // A batch is applied only when scroll exceeds 8 on either axis or the
                            // zoom differs by more than 0.01. Otherwise the pending scroll is
                            // kept, so small moves add up: three 3-pixel scrolls reach 9 and then
                            // trigger a move.
                            if (!(Math.abs(GlobeViewModel.this.pendingScrollX) > 8.0F) && !(Math.abs(GlobeViewModel.this.pendingScrollY) > 8.0F)
                                    && !(Math.abs(GlobeViewModel.this.pendingZoom - GlobeViewModel.this.globeModel.zoom) > 0.01F)) {
                                pitch = null;
                                angle = null;
                                zoom = null;
                            } else {
                                PathRenderer model = GlobeViewModel.this.globeModel;
                                // Scroll x is added to startAngle and scroll y is subtracted from
                                // pitch, each after passing through angleFor.
                                angle = model.startAngle + model.angleFor(GlobeViewModel.this.pendingScrollX);
                                pitch = model.pitch - model.angleFor(GlobeViewModel.this.pendingScrollY);
                                zoom = GlobeViewModel.this.pendingZoom;
                                GlobeViewModel.this.pendingScrollX = 0.0F;
                                GlobeViewModel.this.pendingScrollY = 0.0F;
                            }
                            // the batch is over: its timer's thread ends, and the next gesture makes a new one
                            timer.cancel();
                            GlobeViewModel.this.moveTimer = null;
                        }

                        // The model is updated outside the lock, so gesture events are not held up
                        // while the update runs.
                        if (angle != null) {
                            PathRenderer model = GlobeViewModel.this.globeModel;
                            if (pitch == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            if (zoom == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            model.update(angle, pitch, zoom, model.tilt, true);
                        }
                    }
                }, 30L);
                action.invoke();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    public final void cancelAnimation() {
        // Reading the lazy value creates the GlobeAnimator if it does not exist yet.
        ObjectAnimator animation = ((GlobeAnimator) this.animator.getValue()).animator;
        if (animation != null) {
            animation.cancel();
        }
    }

    public final void stopMove() {
        // Clearing autoRotate also stops onResume from restarting the spin.
        this.autoRotate = false;
        this.setRotating(false);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (detector == null) {
            Intrinsics.checkNotNullParameter(detector, "scale");
        }

        WeakReference<GlobeView> viewRef = this.viewRef;
        if (viewRef != null) {
            GlobeView globeView = viewRef.get();
            if (globeView != null) {
                // One redraw is requested after a pinch ends.
                globeView.invalidate();
            }
        }
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Intrinsics.checkNotNullParameter(motionEvent, "event");
        }
        this.stopMove();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Intrinsics.checkNotNullParameter(motionEvent, "event");
        }
        this.stopMove();
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Intrinsics.checkNotNullParameter(motionEvent, "event");
            return false;
        } else if (!this.globeModel.containsPoint((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        } else {
            this.stopMove();
            return true;
        }
    }

    @Override
    public boolean onFling(MotionEvent event0, MotionEvent event1, float velocityX, float velocityY) {
        if (event0 == null) {
            Intrinsics.checkNotNullParameter(event0, "event0");
        }
        if (event1 == null) {
            Intrinsics.checkNotNullParameter(event1, "event1");
        }
        // Only mostly horizontal flings count, and their speed is judged relative to zoom: at zoom
        // 2 the horizontal velocity must be at least 600.
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX / this.globeModel.zoom) >= 300.0f) {
            // The spin speed is angleFor of 10% of the velocity, with NaN replaced by the
            // 0.7853982 cap and any larger value capped too. Its sign follows velocityX, and the
            // rotation tick then carries the spin.
            float angleFor = this.globeModel.angleFor(0.1f * Math.abs(velocityX));
            if (Float.isNaN(angleFor)) {
                angleFor = 0.7853981852531433f;
            }
            float min = Math.min(0.7853981852531433f, angleFor);
            this.rotationSpeed = velocityX > 0 ? min : - min;
            this.setRotating(true);
            return true;
        }
        // Weak or vertical flings just stop any spin.
        this.stopMove();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Intrinsics.checkNotNullParameter(motionEvent, "event");
        }
        this.stopMove();
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onDataChanged(boolean changed) {
        // Data changes are redrawn through the same path as changed paths.
        this.onPathsChanged(changed);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (scaleGestureDetector == null) {
            Intrinsics.checkNotNullParameter(scaleGestureDetector, "scale");
            return false;
        } else {
            final class ScaleUpdate extends Lambda<Unit> implements Function0<Unit> {
                ScaleUpdate() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    GlobeViewModel model = GlobeViewModel.this;
                    // Each scale factor is relative to the previous scale event, so the products
                    // accumulate: factors 1.1 and 1.2 starting from zoom 2 give 2.64. The value is
                    // not clamped here.
                    model.pendingZoom = scaleGestureDetector.getScaleFactor() * model.pendingZoom;
                    return Unit.INSTANCE;
                }
            }
            this.scheduleMove(new ScaleUpdate());
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (detector == null) {
            Intrinsics.checkNotNullParameter(detector, "scale");
        }

        // Pinches centred off the globe are ignored; accepted ones stop the spin and start
        // pendingZoom from the current zoom.
        if (!this.globeModel.containsPoint((int) detector.getFocusX(), (int) detector.getFocusY())) {
            return false;
        } else {
            this.stopMove();
            this.pendingZoom = this.globeModel.zoom;
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent event0, MotionEvent event1, float distanceX, float distanceY) {
        if (event0 == null) {
            Intrinsics.checkNotNullParameter(event0, "event0");
        }
        if (event1 == null) {
            Intrinsics.checkNotNullParameter(event1, "event1");
        }
        // Resetting pendingZoom makes a scroll batch keep the current zoom instead of a stale
        // pinch target.
        this.pendingZoom = this.globeModel.zoom;
        final class ScrollUpdate extends Lambda<Unit> implements Function0<Unit> {
            ScrollUpdate() {
                super(0);
            }

            @Override
            public Unit invoke() {
                GlobeViewModel model = GlobeViewModel.this;
                model.pendingScrollX += distanceX;
                model.pendingScrollY += distanceY;
                return Unit.INSTANCE;
            }
        }
        this.scheduleMove(new ScrollUpdate());
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        GlobeView globeView;
        if (view instanceof GlobeView) {
            globeView = (GlobeView) view;
        } else {
            globeView = null;
        }
        // This listener only accepts a GlobeView and throws for any other view.
        if (globeView == null) {
            throw new IllegalStateException("GlobeModel expects GlobeView");
        }
        PointF pointF = new PointF((float) globeView.getWidth(), (float) globeView.getHeight());
        // The Rect holds the four paddings as left, top, right and bottom, not the corners of a
        // rectangle.
        this.globeModel.setViewport(pointF, new Rect(globeView.getPaddingLeft(), globeView.getPaddingTop(), globeView.getPaddingRight(), globeView.getPaddingBottom()));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Keep
    public final void onPause() {
        this.setRotating(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Keep
    public final void onResume() {
        // Rotation restarts only if no gesture has cleared autoRotate.
        this.setRotating(this.autoRotate);
    }

    @Override
    public void onPathsChanged(boolean changed) {
        if (changed) {
            final class ViewInvalidator extends Lambda<Unit> implements Function0<Unit> {
                ViewInvalidator() {
                    super(0);
                }

                @Override
                public Unit invoke() {
                    WeakReference<GlobeView> viewRef = GlobeViewModel.this.viewRef;
                    if (viewRef != null) {
                        GlobeView globeView = viewRef.get();
                        if (globeView != null) {
                            globeView.invalidate();
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
            // Redraws the globe view from a coroutine
            ViewInvalidator invalidator = new ViewInvalidator();
            // The coroutine runs on GlobalScope, so it is not tied to this view model's lifetime.
            ScheduledBlock block = new ScheduledBlock(0L, invalidator, null);
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, block);
        }
    }

    @Override
    public void onRenderRequested() {
    }

    @Override
    public float getRatio() {
        // The model's tilt is served as the ratio.
        return this.globeModel.tilt;
    }

    @Override
    public float getStrokeWidth() {
        // The current zoom is served as the stroke width.
        return this.globeModel.zoom;
    }

    @Override
    public void forEachPath(Function1<? super List<? extends Path>, Unit> function1) {
        PathRenderer pathRenderer = this.globeModel;
        // The callback runs while pathRenderer.lock is held and receives the live finishedPaths
        // list itself, not a copy.
        synchronized (pathRenderer.lock) {
            ArrayList<Path> paths = pathRenderer.finishedPaths;
            if (paths == null) {
                Intrinsics.checkNotNullParameter(paths, "it");
                throw null;
            }
            function1.invoke(paths);
        }
    }

    @Override
    public PointF getCenter() {
        return this.globeModel.center;
    }

    @Override
    public Float getRadius() {
        PathRenderer pathRenderer = this.globeModel;
        float maxRadius = pathRenderer.maxRadius;
        float scaledRadius = pathRenderer.scaledRadius;
        // A radius is reported only while the scaled radius is below the maximum; for example, 80
        // against a maximum of 100 returns 80, while 100 or more returns null.
        if (scaledRadius < maxRadius) {
            return scaledRadius;
        }
        return null;
    }

    // Requests the paths of every level up to the current zoom
    @Override
    public void forEachStroke(Function2<? super List<? extends Path>, ? super Integer, Unit> operation) {
        // The zoom is truncated to a level count: zoom 3.7 asks for levels 1 to 3, and any zoom
        // below 1 asks for none.
        int levels = (int) this.globeModel.zoom;
        for (int i = 1; i <= levels; i++) {
            // PathCallback passes each level's list on to the operation together with its level
            // number.
            this.globeModel.withPaths(i, new PathCallback(operation, i));
        }
    }
}
