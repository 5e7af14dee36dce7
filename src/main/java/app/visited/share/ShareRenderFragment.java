/*
 * Shows the progress screen for a share render and starts a render when the view model has none
 * running. To start one, it picks a render mode from the activity's share type and creates a temp
 * output file in the cache share folder. It wraps a GlobeFlagAnimator in a CacheSubscriber
 * observable on the computation scheduler and estimates the frame count first to set maxProgress.
 * Progress flows from ShareProgressListener into the view model's percent LiveData, which this
 * fragment observes to update the circle and its labels. Render state lives on the activity-scoped
 * view model, so a recreated view shows a render already underway.
 */
package app.visited.share;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.cache.loader.CacheSubscriber;
import app.cache.loader.GlobeFlagAnimator;
import app.cache.loader.PathRenderer;
import app.geo.TileKey;
import ui.base.BaseFragment;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import smooth.travel.common.maps.lines.LineArea;
import smooth.travel.common.maps.lines.LineAreas;
import smooth.travel.main.common.visited.VisitedPlace;
import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class ShareRenderFragment extends BaseFragment {

    /**
     * Activity-scoped view model, obtained in onAttach, so render state outlives this fragment's
     * view.
     */
    public ShareViewModel viewModel;

    /**
     * Copied from the hosting activity in onAttach; it decides the render mode.
     */
    public ShareViewModel.ShareType shareType;

    @Override
    public void onAttach(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        super.onAttach(context);
        // The cast requires this fragment to be attached to a VisitedShareActivity.
        shareType = ((VisitedShareActivity)context).shareType;
        viewModel = new ViewModelProvider((ViewModelStoreOwner)context)
                .get(ShareViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }

        View view = inflater.inflate(R.layout.fragment_visited_share_render, container, false);

        ShareViewModel model = viewModel;

        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and
        // are delivered again to a new view.
        model.percent.observe(getViewLifecycleOwner(), it -> updateProgress(this, it));

        // Only starts a render when none is running; otherwise this view just shows the running
        // render's progress.
        if (!model.isRendering()) {
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");

            ShareViewModel.ShareType type = shareType;

            if (type == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mShareType");
                throw null;
            }

            Bundle arguments = getArguments();
            GlobeFlagAnimator.RenderMode renderMode;
            GlobeFlagAnimator.AnimationParams params = null;

            if (arguments != null) {
                // Optional animation parameters; when they are absent, the default AnimationParams
                // below are used.
                params = arguments.getParcelable("ARGUMENT_PARAMS");
            }

            if (type == null) {
                Intrinsics.checkNotNullParameter(type, "type");
                throw null;
            }
            // LINK, DATA and any other type fall back to the ANIM render mode.
            switch (type) {
                case IMAGE:
                    renderMode = GlobeFlagAnimator.RenderMode.IMAGE;
                    break;
                case ANIM:
                    renderMode = GlobeFlagAnimator.RenderMode.ANIM;
                    break;
                case VIDEO:
                    renderMode = GlobeFlagAnimator.RenderMode.VIDEO;
                    break;
                case LINK:
                case DATA:
                default:
                    renderMode = GlobeFlagAnimator.RenderMode.ANIM;
                    break;
            }

            model.shareTask = new GlobeFlagAnimator(activity,
                    model.getVisitedModel().getPlaces(),
                    params != null ? params
                            : new GlobeFlagAnimator.AnimationParams(0, null, 0.0F, false, false, 0, 63));
            // Output goes to a share subfolder of the app cache dir. mkdirs creates it when
            // needed, and its result is not checked.
            File dir = new File(model.getMainApp().getCacheDir(),
                    model.getMainApp().getString(R.string.file_share_folder));
            File file;

            dir.mkdirs();

            // A file left from an earlier render is deleted before the new temp file is created.
            if (model.shareFile != null) {
                model.shareFile.delete();
            }

            GlobeFlagAnimator renderer = model.shareTask;
            if (renderer == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            try {
                // The file extension follows the render mode: .jpg for IMAGE, .mp4 for VIDEO and
                // .gif for ANIM or anything else.
                switch (renderMode) {
                    case IMAGE:
                        file = File.createTempFile("smooth_travel_visited_", ".jpg", dir);
                        Intrinsics.checkNotNullExpressionValue(file, "File.createTempFile(FILE_PREFIX, IMAGE_EXT, dir)");
                        break;
                    case VIDEO:
                        file = File.createTempFile("smooth_travel_visited_", ".mp4", dir);
                        Intrinsics.checkNotNullExpressionValue(file, "File.createTempFile(FILE_PREFIX, VIDEO_EXT, dir)");
                        break;
                    case ANIM:
                    default:
                        file = File.createTempFile("smooth_travel_visited_", ".gif", dir);
                        Intrinsics.checkNotNullExpressionValue(file, "File.createTempFile(FILE_PREFIX, ANIM_EXT,  dir)");
                        break;
                }
            } catch (IOException e) {
                // onCreateView cannot declare IOException, so it is rethrown unchanged
                throw ShareRenderFragment.<RuntimeException>sneakyThrow(e);
            }
            model.shareFile = file;

            renderer = model.shareTask;
            if (renderer == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            MainApp app = model.getMainApp();
            File outputFile = model.shareFile;
            if (outputFile == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The render work becomes an Observable source. Per RxJava, nothing runs until
            // subscribe at the end of this block, and subscribeOn moves that work to the
            // computation scheduler.
            CacheSubscriber subscriber = new CacheSubscriber<>(renderer, app, renderMode, outputFile);

            Observable observable = Observable.create(subscriber).subscribeOn(Schedulers.computation());
            Intrinsics.checkNotNullExpressionValue(observable, "source.subscribeOn(Schedulers.computation())");

            GlobeFlagAnimator renderer1 = model.shareTask;
            if (renderer1 == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Frame estimate for each mode; IMAGE keeps 3.
            int frames = 3;

            switch (renderMode) {
                case IMAGE:
                    break;
                case ANIM: {
                    // ANIM counts two frames per land of each place, two for a place whose lands
                    // are null, and zero for an empty set. For example, places with 3 lands, null
                    // lands and 1 land give 6 + 2 + 2 = 10.
                    Iterator<VisitedPlace> it = renderer1.visited.iterator();

                    frames = 0;
                    while (it.hasNext()) {
                        VisitedPlace p = it.next();
                        int size;

                        if (p.getMLands() == null) {
                            size = 2;
                        }
                        else {
                            Set<VisitedPlace> cs = p.getMLands();
                            if (cs == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            size = cs.size() * 2;
                        }
                        frames += size;
                    }
                    break;
                }
                case VIDEO: {
                    // VIDEO sums each camera move's duration in frame intervals by stepping the
                    // animator through a move to each visited area and back. The renderer's
                    // listener is cleared before these moves.
                    PathRenderer pathRenderer = renderer1.globeModel;

                    pathRenderer.listener = null;

                    Map<String, LineAreas> paths = pathRenderer.provider.loadAreas();

                    int vCenter = renderer1.params.width / 2;
                    // The opening time is adjustDuration(400) divided by frameInterval, plus one.
                    // For example, if adjustDuration returns 400 and frameInterval is 40, this is
                    // 11.
                    long animTime = renderer1.adjustDuration(400L) / renderer1.frameInterval + 1L;
                    int vOffset;

                    pathRenderer.setViewport(new PointF(renderer1.params.width, vCenter),
                            new Rect(0, vOffset = renderer1.slideOffset, 0, vOffset));
                    // Sets the globe's viewport and starting view before the moves are stepped
                    // through.
                    pathRenderer.update(0.0F, 0.0F, 1.0F, 0.0F, true);

                    for (VisitedPlace p : renderer1.visited) {
                        // Areas are looked up by the place key. A missing map or entry means the
                        // place adds no area time.
                        LineAreas pathAreas = paths != null ? paths.get(p.getMPlace()) : null;
                        Set<VisitedPlace> lands = p.getMLands();

                        if (lands != null) {
                            for (VisitedPlace c : lands) {
                                Map<String, LineArea> children;
                                // Each land is looked up among the place's child areas, and lands
                                // with no area add no time.
                                LineArea pathArea = pathAreas != null && (children = pathAreas.getC()) != null
                                        ? children.get(c.getMPlace())
                                        : null;

                                if (pathArea != null) {
                                    // Adds the area's duration plus one frame. Multiplying the
                                    // indexToDegrees result by pi/180 converts the coordinates to
                                    // radians for animateTo.
                                    animTime = renderer1.getAreaDuration(pathArea) + 1L + animTime;

                                    renderer1.animateTo(TileKey.companion.indexToDegrees(pathArea.getLng()) * 0.017453292F,
                                            TileKey.companion.indexToDegrees(pathArea.getLat()) * 0.017453292F,
                                            pathRenderer.zoomForArea(pathArea));
                                    renderer1.setPosition(1.0F);
                                }
                            }
                        }
                        // A place with null or empty lands moves to its own area instead. A place
                        // with lands adds one extra frame.
                        if (lands == null || lands.isEmpty()) {
                            LineArea area = pathAreas != null ? pathAreas.getA() : null;

                            if (area != null) {
                                animTime = renderer1.getAreaDuration(area) + 1L + animTime;

                                renderer1.animateTo(TileKey.companion.indexToDegrees(area.getLng()) * 0.017453292F,
                                        TileKey.companion.indexToDegrees(area.getLat()) * 0.017453292F,
                                        pathRenderer.zoomForArea(area));
                                renderer1.setPosition(1.0F);
                            }
                        }
                        else {
                            ++animTime;
                        }
                    }

                    // The value animateTo returns for the move back to the origin at zoom 1 is
                    // converted to frames and added. The closing adjustDuration(400) is then added
                    // the same way as the opening one.
                    long returnTime = renderer1.animateTo(0.0F, 0.0F, 1.0F) / renderer1.frameInterval + animTime;
                    long totalTime = renderer1.adjustDuration(400L) / renderer1.frameInterval + returnTime;

                    // Returns the globe to the same state it was given before the estimate.
                    pathRenderer.update(0.0F, 0.0F, 1.0F, 0.0F, true);

                    frames = (int) totalTime;
                    break;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }

            // maxProgress is the estimate plus two. ShareProgressListener caps its count at this
            // value, and a value of 100 or more turns on both its notification and the progress
            // background below.
            model.maxProgress = frames + 2;

            // the render starts once its frame count is known, and it alone moves the globe from here
            model.percent.setValue(0);

            // The disposable is kept on the view model, which outlives this view. The three
            // handlers receive progress, error and completion.
            model.disposable = observable.subscribe(new ShareProgressListener<>(model),
                    new RenderErrorHandler<>(model),
                    new ShareRenderCompleteAction(model));
        }

        ProgressBar progressCircle = view.findViewById(R.id.progress_circle);

        Intrinsics.checkNotNullExpressionValue(progressCircle, "view.progress_circle");

        // Runs for both new and running renders, so a recreated view gets the same max.
        progressCircle.setMax(model.maxProgress);

        // The background is hidden for short renders (under 100 steps), the same threshold
        // ShareProgressListener uses for its notification.
        boolean hideBackground = model.maxProgress < 100;
        View[] views = {view.findViewById(R.id.progress_background)};

        for (View v : views) {
            if (v != null) {
                v.setVisibility(hideBackground ? View.GONE : View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Receives each percent value and reads max back from the progress circle, so it depends on
     * setMax in onCreateView. For example, frame 30 of max 120 shows 25% and 30 / 120.
     */
    public static final void updateProgress(ShareRenderFragment fragment, int frame) {
        ProgressBar progressCircle = (ProgressBar) fragment.findCachedView(R.id.progress_circle);

        Intrinsics.checkNotNullExpressionValue(progressCircle, "progress_circle");
        progressCircle.setProgress(frame);

        TextView progressPercent = (TextView) fragment.findCachedView(R.id.progress_percent);

        Intrinsics.checkNotNullExpressionValue(progressPercent, "progress_percent");
        ProgressBar progressCircle2 = (ProgressBar) fragment.findCachedView(R.id.progress_circle);

        Intrinsics.checkNotNullExpressionValue(progressCircle2, "progress_circle");

        int max = progressCircle2.getMax();
        int percent = (int) (frame * 100F / max);

        progressPercent.setText(percent + "%");

        TextView progressFrames = (TextView) fragment.findCachedView(R.id.progress_frames);

        Intrinsics.checkNotNullExpressionValue(progressFrames, "progress_frames");
        ProgressBar progressCircle3 = (ProgressBar) fragment.findCachedView(R.id.progress_circle);

        Intrinsics.checkNotNullExpressionValue(progressCircle3, "progress_circle");
        progressFrames.setText(frame + " / " + progressCircle3.getMax());
    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so findCachedView does not return views from the destroyed layout.
        this.clearViewCache();
    }

    /**
     * View cache keyed by resource id, filled on demand by findCachedView.
     */
    public HashMap viewCache;

    public View findCachedView(int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resourceId);
        View root = getView();
        // Caches only once the fragment has a view; before that, it returns null and stores
        // nothing.
        if (view == null && root != null) {
            viewCache.put(resourceId, view = root.findViewById(resourceId));
        }

        return view;
    }

    /**
     * Throws a checked exception without declaring it, because the cast to T is erased. The
     * declared RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
