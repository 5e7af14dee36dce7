/*
 * Shows a preview of the rendered share file held in the activity-scoped ShareViewModel, choosing
 * the widget by the share type that the hosting VisitedShareActivity exposes. onAttach must run
 * before onCreateView, since it fetches the view model and share type that view creation reads.
 * Images are decoded into an ImageView; animations and any other type are loaded into a WebView
 * that reloads on tap; videos play muted on a SurfaceView through a MediaPlayer created when the
 * surface appears and released when it goes away. The player is stored in the view model, where
 * the tap-to-pause handler reads it, and its size callback rescales the surface to fit the frame.
 */
package app.visited.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import ui.base.BaseFragment;
import kotlin.jvm.internal.Intrinsics;
import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class SharePreviewFragment extends BaseFragment implements SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {

    // <editor-fold desc="Declarations">

    // The parent ViewModel instance.
    public ShareViewModel viewModel;

    // Share type extracted from activity.
    public ShareViewModel.ShareType shareType;

    // </editor-fold desc="Declarations">

    // <editor-fold desc="Methods">

    public final void loadPreviewFile(WebView view) {
        // Load the rendered file into view.
        File file = viewModel.shareFile;
        if (file == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The share file is loaded through its file-scheme Uri; a missing file ends in a
        // NullPointerException above instead.
        view.loadUrl(Uri.fromFile(file).toString());
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // The provider uses the activity's store, so this fragment gets the same ShareViewModel
        // instance as the activity. The casts require the host to be a VisitedShareActivity that
        // is also a ViewModelStoreOwner.
        ViewModel model = new ViewModelProvider((ViewModelStoreOwner) context).get(ShareViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProvider(contex\u2026areViewModel::class.java)");
        viewModel =  (ShareViewModel) model;
        shareType = ((VisitedShareActivity) context).shareType;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View it = inflater.inflate(R.layout.fragment_visited_share_preview, container, false);

        // Setup video view, if in use.
        View[] elements = new View[]{it.findViewById(R.id.video)};
        // Each of the three views is shown only when it matches shareType and is otherwise hidden
        // with GONE, so it takes no layout space; the null checks cover a layout that lacks that
        // view.
        for (View p : elements) {
            if (p != null) {
                p.setVisibility(shareType != ShareViewModel.ShareType.VIDEO ? View.GONE : View.VISIBLE);
            }
        }

        // Setup image view, if in use.
        elements = new View[]{it.findViewById(R.id.image)};
        for (View p : elements) {
            if (p != null) {
                p.setVisibility(shareType != ShareViewModel.ShareType.IMAGE ? View.GONE : View.VISIBLE);
            }
        }

        // Setup animation view, if in use.
        elements = new View[]{it.findViewById(R.id.anim)};
        for (View p : elements) {
            if (p != null) {
                p.setVisibility(shareType != ShareViewModel.ShareType.ANIM ? View.GONE : View.VISIBLE);
            }
        }

        // The default branch covers ANIM and any type other than IMAGE and VIDEO; each branch ends
        // in break, so placing it before VIDEO causes no fall-through.
        switch (shareType) {
            case IMAGE: {
                ImageView imagePreview = it.findViewById(R.id.image);
                File imageFile = viewModel.shareFile;
                if (imageFile != null) {
                    Bitmap imageBitmap;
                    try {
                        // getCanonicalPath may throw a checked IOException, which sneakyThrow
                        // passes on unchanged. BitmapFactory returns null for a file it cannot
                        // decode, and the check on the next line then throws.
                        imageBitmap = BitmapFactory.decodeFile(imageFile.getCanonicalPath());
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                    Intrinsics.checkExpressionValueIsNotNull(imageBitmap, "BitmapFactory.decodeFile(file.canonicalPath)");
                    imagePreview.setImageBitmap(imageBitmap);
                    break;
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            default: {
                // Show the preview and reload it on tap.
                final WebView pv = it.findViewById(R.id.anim);
                Intrinsics.checkExpressionValueIsNotNull(pv, "it.anim");
                loadPreviewFile(pv);
                pv.setOnTouchListener(
                        (v, e) -> {
                            // Reloading on ACTION_UP restarts the preview from the file after each
                            // tap; returning false leaves the event to the WebView's own handling.
                            if (e.getAction() == MotionEvent.ACTION_UP && v instanceof WebView) {
                                loadPreviewFile((WebView) v);
                            }
                            return false;
                        }
                );
                break;
            }
            case VIDEO: {
                // Setup the video view, if in use.
                SurfaceView video = it.findViewById(R.id.video);
                Intrinsics.checkExpressionValueIsNotNull(video, "it.video");
                video.getHolder().addCallback(this);
                video = it.findViewById(R.id.video);
                video.setOnClickListener(
                        v -> {
                            // The player is read from the view model at tap time, so a tap before
                            // the surface exists or after it is destroyed finds null and does
                            // nothing.
                            MediaPlayer player = viewModel.mediaPlayer;
                            if (player != null) {
                                if (player.isPlaying()) {
                                    player.pause();
                                } else {
                                    player.start();
                                }
                            }
                        }
                );
                break;
            }
        }
        return it;
    }

    // </editor-fold desc="Methods">

    // <editor-fold desc="Video callbacks">

    /*
     * Handle callback to scale the video correctly for the current player dimensions.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
        FrameLayout frame = (FrameLayout) findCachedViewById(R.id.frame);
        Intrinsics.checkExpressionValueIsNotNull(frame, "frame");
        SurfaceView video = (SurfaceView) findCachedViewById(R.id.video);
        Intrinsics.checkExpressionValueIsNotNull(video, "video");
        // Zero sizes are skipped because the integer divisions below by videoWidth or videoHeight
        // would throw, and a zero frame height makes the frame ratio meaningless.
        if (frame.getHeight() != 0 && videoWidth != 0 && videoHeight != 0) {
            ViewGroup.LayoutParams lp = video.getLayoutParams();
            // Comparing aspect ratios picks the limiting side. For a 500x1000 frame and a
            // 1920x1080 video, 0.5 < 1.78, so the width is 500 and the height is 500*1080/1920 =
            // 281. For a 1000x500 frame, 2.0 is not below 1.78, so the height is 500 and the width
            // is 500*1920/1080 = 888, with integer division truncating both results.
            if ((float) frame.getWidth() / frame.getHeight() < (float) videoWidth / videoHeight) {
                // Use full width of frame
                lp.width = frame.getWidth();
                lp.height = lp.width * videoHeight / videoWidth;
            } else {
                // Use full height of frame
                lp.height = frame.getHeight();
                lp.width = lp.height * videoWidth / videoHeight;
            }
            video.setLayoutParams(lp);
        }
    }

    // </editor-fold desc="Video callbacks">

    // <editor-fold desc="MediaPlayer callbacks">

    /*
     * Respond to surface creation and start media playback.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Intrinsics.checkParameterIsNotNull(surfaceHolder, "surfaceHolder");
        // Create and start a new media player instance.
        ShareViewModel model = viewModel;
        // MainApp serves as the Context for MediaPlayer.create, which attaches the player's video
        // output to this surface holder.
        MainApp app = model.getMainApp();
        if (model.shareFile != null) {
            MediaPlayer player = MediaPlayer.create(app, Uri.fromFile(model.shareFile), surfaceHolder);
            // null when the file cannot be played: the preview stays empty
            if (player == null) {
                return;
            }
            // The size listener is registered before start, so size reports from playback reach
            // onVideoSizeChanged; the volume is zeroed, so the preview plays silently.
            player.setOnVideoSizeChangedListener(this);
            player.setVolume(0f, 0f);
            player.start();

            // Store the new player in the view model for access.
            model.mediaPlayer = player;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /*
     * Respond to destruction of surface, release mediaplayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Intrinsics.checkParameterIsNotNull(surfaceHolder, "surfaceHolder");
        // Remove current media player instance and release if not null.
        ShareViewModel model = viewModel;
        MediaPlayer player = model.mediaPlayer;
        if (player != null) {
            player.stop();
            player.release();
        }
        // The field is cleared even when no player existed, so the tap handler and the next
        // surfaceCreated never see a released player.
        model.mediaPlayer = null;
    }

    /*
     * Respond to surface change events.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Intrinsics.checkParameterIsNotNull(surfaceHolder, "surfaceHolder");
    }

    // </editor-fold desc="MediaPlayer callbacks">

    // <editor-fold desc="Boilerplate">

    public HashMap viewCache;

    public View findCachedViewById(int n) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(n);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(n);
            viewCache.put(n, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Drops the cached views together with the view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as it
        // is; the RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy
        // the compiler's flow analysis.
        throw (T) thrown;
    }

    // </editor-fold desc="Boilerplate">

}
