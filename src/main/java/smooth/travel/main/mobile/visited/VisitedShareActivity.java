/*
 * Runs a step-by-step flow for sharing a user's visited places. The user picks a share type, sets
 * its parameters, waits for a render, then previews the result and sends it through the system
 * share chooser. The stage and share type are kept in fields and saved in the instance-state
 * bundle, and onCreate and switchStage place fragments, found by tag, into one container or two
 * depending on whether the layout has a second pane. The floating button's icon and action follow
 * the stage, so updateFabIcon runs after each stage change. Link and data shares skip rendering
 * and send text directly, and each chooser uses request code 100, whose result may lead to a
 * rate-app prompt.
 */
package smooth.travel.main.mobile.visited;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.ScheduledBlock;
import app.transition.TransitionActivity.TransitionType;
import app.ads.listener.AdWrapper;
import ui.base.BaseActivity;
import ui.base.BaseFragment;
import app.cache.loader.GlobeFlagAnimator.AnimationParams;
import app.cache.loader.GlobeFlagAnimator.MapTheme;
import app.visited.share.AnimParamsFragment;
import app.visited.share.RateAppDismissListener;
import app.visited.share.RateLaterClickListener;
import app.visited.share.RateNowClickListener;
import app.visited.share.ShowPreviewAction;
import app.visited.share.ShareDataParamsFragment;
import app.visited.share.ShareImageParamsFragment;
import app.visited.share.ShareLinkParamsFragment;
import app.visited.share.ShareSettingsFragment;
import app.visited.share.SharePreviewFragment;
import app.visited.share.ShareRenderFragment;
import app.visited.share.ShareTypeFragment;
import app.visited.share.ShareVideoParamsFragment;
import app.visited.share.ShareViewModel;
import app.visited.share.ShareViewModel.ShareType;
import app.visited.share.VisitedViewModel;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import smooth.travel.common.mobile.ui.NumberPickerStyled;
import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;

public final class VisitedShareActivity extends BaseActivity<ShareViewModel> {

  /**
   * Id-to-view map behind findCachedViewById; stays null until the first lookup.
   */
  private HashMap<Integer, View> viewCache;
  /**
   * Current step of the flow. It is restored from STATE_STAGE in onCreate and read by switchStage
   * before being reassigned, so it holds the old step during a switch.
   */
  public Stage stage = Stage.CHOOSE;
  public ShareType shareType = ShareType.LINK;
  /**
   * Facebook option handed to the type fragment by getParamsFragment and carried across recreation
   * in the bundle.
   */
  public boolean shareFacebook;
  /**
   * Render settings passed to a new ShareRenderFragment as ARGUMENT_PARAMS; saveShareParams
   * replaces them before a RENDER switch, and the PREVIEW share reads them back for analytics.
   */
  private AnimationParams shareParams = new AnimationParams();
  /**
   * True when the layout contains container_1. It is set once in onCreate and decides the
   * animations, titles and fragment placement in every switch.
   */
  public boolean isTwoPane;

  /**
   * Declaration order matters: ordinals are saved in the bundle and compared in switchStage to
   * choose the slide direction, so reordering changes both restored state and animation direction.
   */
  public enum Stage {
    CHOOSE, PARAMS, RENDER, PREVIEW
  }

  @Override public ShareViewModel createViewModel() {
    return new ViewModelProvider(this).get(ShareViewModel.class);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_visited_share);

    // Saved ordinals index straight back into values(); the current field values serve as defaults
    // for missing keys.
    if (savedInstanceState != null) {
      stage = Stage.values()[savedInstanceState.getInt("STATE_STAGE", stage.ordinal())];
      shareType = ShareType.values()[savedInstanceState.getInt("STATE_TYPE", shareType.ordinal())];
      shareFacebook = savedInstanceState.getBoolean("STATE_FACEBOOK");
    }

    // A second container in the inflated layout marks the two-pane variant.
    isTwoPane = findViewById(R.id.container_1) != null;
    getViewModel().getMainApp()
      .logEventWithParam("LAYOUT_ORIENTATION", VisitedShareActivity.class.getSimpleName(),
        isTwoPane ? "LANDSCAPE" : "PORTRAIT");
    // Two-pane mode has no separate PARAMS step because the parameters sit beside the type list,
    // so a PARAMS stage restored from the single-pane layout falls back to CHOOSE.
    if (stage == Stage.PARAMS && isTwoPane) {
      stage = Stage.CHOOSE;
    }

    ((ImageView) findCachedViewById(R.id.action_bar_icon)).setOnClickListener(v -> {
      // While a render runs, leaving needs confirmation; finishAfterTransition runs only from the
      // dialog's abort button.
      if (getViewModel().isRendering()) {
        showCancelDialog(() -> {
          finishAfterTransition();
          return Unit.INSTANCE;
        });
      } else {
        finishAfterTransition();
      }
    });
    ((FloatingActionButton) findCachedViewById(R.id.fab)).setOnClickListener(v -> onShareClicked());

    // The observers hook ads, the place count, page index and busy flag to this activity;
    // showNextAd is called only after they are registered.
    ShareViewModel model = getViewModel();
    model.currentAd.observe(this, ad -> bindAd(ad));
    model.placeCount.observe(this, this::onPlacesLoaded);
    model.pageIndex.observe(this, this::updateAdVisibility);
    model.busy.observe(this, this::onRenderingChanged);
    model.showNextAd();

    // Right pane: holds the params fragment of the current type for CHOOSE, or the render or
    // preview fragment. Because removeFragmentByTag executes immediately, the lookups that follow
    // no longer find the old instance, so a fresh fragment is built, and a new render fragment
    // gets the current shareParams.
    if (isTwoPane) {
      String tag;
      switch (stage) {
        default:
          tag = getTagForType(shareType);
          break;
        case RENDER:
          tag = renderFragmentTag;
          break;
        case PREVIEW:
          tag = previewFragmentTag;
          break;
      }
      removeFragmentByTag(tag);

      BaseFragment fragment;
      switch (stage) {
        default:
          fragment = createShareFragment(shareType);
          break;
        case RENDER:
          fragment = getRenderFragment();
          break;
        case PREVIEW:
          fragment = getPreviewFragment();
          break;
      }

      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      transaction.replace(R.id.container_1, fragment, tag);
      transaction.commit();
    }

    // Left pane: in single-pane mode it hosts whichever stage is active; in two-pane mode only
    // CHOOSE gets here and puts the type picker beside the params.
    if (!isTwoPane || stage == Stage.CHOOSE) {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();

      String tag;
      switch (stage) {
        default:
          tag = getTagForType(shareType);
          break;
        case CHOOSE:
          tag = typeFragmentTag;
          break;
        case RENDER:
          tag = renderFragmentTag;
          break;
        case PREVIEW:
          tag = previewFragmentTag;
          break;
      }
      removeFragmentByTag(tag);

      BaseFragment fragment;
      switch (stage) {
        // In single-pane mode the default case is PARAMS, which shows the params fragment of the
        // current type.
        default:
          fragment = createShareFragment(shareType);
          break;
        case CHOOSE:
          fragment = getParamsFragment(shareType);
          break;
        case RENDER:
          fragment = getRenderFragment();
          break;
        case PREVIEW:
          fragment = getPreviewFragment();
          break;
      }
      transaction.replace(R.id.container_0, fragment, tag);
      transaction.commit();
    }


    // A type fragment already held by the fragment manager is given the restored type; the commits
    // above are asynchronous, so the instance found here may be one restored by the system.
    Fragment found = getSupportFragmentManager().findFragmentByTag(typeFragmentTag);
    ShareTypeFragment fragment =
      found instanceof ShareTypeFragment ? (ShareTypeFragment) found : null;
    if (fragment != null) {
      fragment.shareType = shareType;
    }
    updateFabIcon();
  }

  /**
   * Ordinals and the Facebook flag are stored under the keys onCreate reads.
   */
  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("STATE_STAGE", stage.ordinal());
    outState.putInt("STATE_TYPE", shareType.ordinal());
    outState.putBoolean("STATE_FACEBOOK", shareFacebook);
  }

  @Override public void onBackPressed() {
    // From CHOOSE, back leaves the activity; from any later stage it moves one step back, asking
    // first if a render is in progress.
    if (stage == Stage.CHOOSE) {
      super.onBackPressed();
    } else {
      if (getViewModel().isRendering()) {
        showCancelDialog(() -> {
          stepBack();
          return Unit.INSTANCE;
        });
      } else {
        stepBack();
      }
    }
  }

  /**
   * Floating-button handler whose action depends on the stage; ends by refreshing the icon except
   * in RENDER.
   */
  public void onShareClicked() {
    switch (stage) {
      // The default here is CHOOSE. Single pane moves on to PARAMS; two panes already show the
      // params, so pressing acts at once as PARAMS would.
      default:
        getViewModel().getMainApp()
          .logEventWithParam("VISITED_SHARE", "SHARE_TYPE_START", shareType.toString());
        if (!isTwoPane) {
          // switchStage compares the old stage for its animation, so the field is updated only
          // after the call.
          switchStage(shareType, Stage.PARAMS);
          stage = Stage.PARAMS;
        } else {
          switch (shareType) {
            default:
              // Parameters are read from the visible settings fragment before the switch, because
              // getRenderFragment copies shareParams into the new fragment's arguments.
              saveShareParams();
              switchStage(shareType, Stage.RENDER);
              stage = Stage.RENDER;
              break;
            case LINK:
              shareAppLink();
              break;
            case DATA:
              shareAppData();
              break;
          }
        }
        break;
      case PARAMS:
        switch (shareType) {
          default:
            saveShareParams();
            switchStage(shareType, Stage.RENDER);
            stage = Stage.RENDER;
            break;
          case LINK:
            shareAppLink();
            break;
          case DATA:
            shareAppData();
            break;
        }
        break;
      // During RENDER the button shows a cross and acts as back, which may open the cancel dialog;
      // the early return skips updateFabIcon, which stepBack calls itself.
      case RENDER:
        onBackPressed();
        return;
      case PREVIEW: {
        String logTag;
        switch (shareType) {
          // Any type other than IMAGE or VIDEO, such as ANIM, is logged and sent as a GIF.
          default:
            logTag = "VISITED_SHARE_GIF";
            break;
          case IMAGE:
            logTag = "VISITED_SHARE_IMAGE";
            break;
          case VIDEO:
            logTag = "VISITED_SHARE_VIDEO";
            break;
        }
        MainApp app = getViewModel().getMainApp();
        // Each render setting is logged as a separate event under the type's tag.
        app.logEventWithParam(logTag, "FRAME_WIDTH", String.valueOf(shareParams.width));
        app.logEventWithParam(logTag, "COLOR_THEME", shareParams.theme.toString());
        app.logEventWithParam(logTag, "SHOW_FLAG", String.valueOf(shareParams.drawFlag));
        app.logEventWithParam(logTag, "SHOW_NAME", String.valueOf(shareParams.drawName));
        app.logEventWithParam(logTag, "FLAG_SIZE", String.valueOf(shareParams.flagSize));
        app.logEventWithParam(logTag, "FPS", String.valueOf(shareParams.fps));
        try {
          Intent sendIntent = new Intent(Intent.ACTION_SEND);
          String mimeType;
          switch (shareType) {
            default:
              mimeType = "image/gif";
              break;
            case IMAGE:
              mimeType = "image/jpg";
              break;
            case VIDEO:
              mimeType = "video/mp4";
              break;
          }
          sendIntent.setType(mimeType);

          // FileProvider turns the rendered file into a content URI under the authority from
          // resources; if no provider or path matches, getUriForFile throws and the catch below
          // reports it.
          String authority = getString(R.string.file_share_domain);
          File shareFile = getViewModel().shareFile;
          sendIntent.putExtra(Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(this, authority, shareFile));
          // Request code 100 is shared with the link and data shares, so onActivityResult treats
          // all three alike.
          startActivityForResult(Intent.createChooser(sendIntent, ""), 100);
        } catch (Throwable t) {
          // Any failure while building or launching the chooser is shown to the user instead of
          // propagating.
          getViewModel().showError(this, t);
        }
        break;
      }
    }
    updateFabIcon();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code is not checked; a return from any share chooser counts as a finished share.
    if (requestCode == 100) {
      getViewModel().getMainApp()
        .logEventWithParam("VISITED_SHARE", "SHARE_TYPE_FINISH", shareType.toString());
      // 1. Check, rate app
      if (getViewModel().getSettings().increment("SHARE_VISITED") % 4 == 0) {
        // The prompt appears only if the user has neither declined nor already rated.
        if (getViewModel().getSettings().getCount("RATE_DENY") <= 0 &&
          getViewModel().getSettings().getCount("RATE_DONE") <= 0) {
          getViewModel().getMainApp().logEvent("RATE_APP_SHOWN");
          // Show rate dialog
          View view = View.inflate(this, R.layout.layout_rate_app_checkbox, null);
          new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeDialog))
            .setTitle(R.string.rate_app_dlg_title)
            .setMessage(R.string.rate_app_dlg_message)
            .setView(view)
            .setNegativeButton(R.string.rate_app_dlg_no, new RateLaterClickListener(this, view))
            .setPositiveButton(R.string.rate_app_dlg_yes, new RateNowClickListener(this))
            .setOnDismissListener(new RateAppDismissListener(this))
            .create()
            .show();
          // The activity stays open while the dialog shows; the button and dismiss listeners
          // handle what follows.
          return;
        }
        // The counter hit a multiple of 4 but rating is already settled, so the activity closes.
        finishAfterTransition();
      } else {
        // Between prompts the activity closes only when pageIndex is 0; a null page index keeps it
        // open.
        Integer finishState = getViewModel().pageIndex.getValue();
        if (finishState != null && finishState == 0) {
          finishAfterTransition();
        }
      }
    }
  }

  /**
   * Each fragment class is tagged with its simple name, so a tag lookup finds the instance of that
   * class.
   */
  public static final String typeFragmentTag = ShareTypeFragment.class.getSimpleName();
  public static final String imageParamsFragmentTag =
    ShareImageParamsFragment.class.getSimpleName();
  public static final String animParamsFragmentTag = AnimParamsFragment.class.getSimpleName();
  public static final String videoParamsFragmentTag = ShareVideoParamsFragment.class.getSimpleName();
  public static final String dataParamsFragmentTag = ShareDataParamsFragment.class.getSimpleName();
  public static final String linkParamsFragmentTag = ShareLinkParamsFragment.class.getSimpleName();
  public static final String renderFragmentTag = ShareRenderFragment.class.getSimpleName();
  public static final String previewFragmentTag = SharePreviewFragment.class.getSimpleName();

  // Looks up views by id once and caches them, misses included
  public View findCachedViewById(int id) {
    // A stored null reads the same as a missing entry, so an id that found no view is searched
    // again on each call.
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  /**
   * Reuses the fragment under the type tag or creates one, then pushes in the current type and
   * Facebook flag. Anything found under that tag is cast to ShareTypeFragment.
   */
  private ShareTypeFragment getParamsFragment(ShareType type) {
    Fragment found = getSupportFragmentManager().findFragmentByTag(typeFragmentTag);
    ShareTypeFragment fragment =
      (ShareTypeFragment) (found == null ? new ShareTypeFragment() : found);
    fragment.shareType = type;
    fragment.facebookChecked = shareFacebook;
    return fragment;
  }

  private ShareRenderFragment getRenderFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(renderFragmentTag);
    // Arguments are set only on a new instance; an existing render fragment keeps the params it
    // was built with, which is why callers remove the render tag before a switch.
    if (fragment == null) {
      fragment = new ShareRenderFragment();
      Bundle arguments = new Bundle();
      arguments.putParcelable("ARGUMENT_PARAMS", shareParams);
      fragment.setArguments(arguments);
    }
    return (ShareRenderFragment) fragment;
  }

  private SharePreviewFragment getPreviewFragment() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(previewFragmentTag);
    return (SharePreviewFragment) (fragment == null ? new SharePreviewFragment() : fragment);
  }

  private BaseFragment createShareFragment(ShareType type) {
    // A fragment already registered under the type's tag is reused; otherwise one is built. DATA
    // and any unlisted type get ShareDataParamsFragment, matching the default in getTagForType.
    BaseFragment fragment = findFragmentByType(type);
    if (fragment == null) {
      switch (type) {
        default:
          fragment = new ShareDataParamsFragment();
          break;
        case LINK:
          fragment = new ShareLinkParamsFragment();
          break;
        case VIDEO:
          fragment = new ShareVideoParamsFragment();
          break;
        case ANIM:
          fragment = new AnimParamsFragment();
          break;
        case IMAGE:
          fragment = new ShareImageParamsFragment();
          break;
      }
    }
    return fragment;
  }

  private BaseFragment findFragmentByType(ShareType type) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTagForType(type));
    // Null when nothing has that tag or the fragment is not a BaseFragment.
    return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
  }

  private void removeFragmentByTag(String tag) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment != null) {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction remove = supportFragmentManager.beginTransaction().remove(fragment);
      remove.commit();
      // Running pending transactions makes the removal take effect now, so a findFragmentByTag
      // later in the same call returns null and a new fragment is created.
      supportFragmentManager.executePendingTransactions();
    }
  }

  private String getTagForType(ShareType type) {
    String tag;
    switch (type) {
      // DATA and any type not listed map to the data params tag.
      default:
        tag = dataParamsFragmentTag;
        break;
      case LINK:
        tag = linkParamsFragmentTag;
        break;
      case IMAGE:
        tag = imageParamsFragmentTag;
        break;
      case ANIM:
        tag = animParamsFragmentTag;
        break;
      case VIDEO:
        tag = videoParamsFragmentTag;
        break;
    }
    return tag;
  }

  private void stepBack() {
    final Stage prev;
    switch (stage) {
      // PARAMS, and any other stage, goes back to CHOOSE.
      default:
        prev = Stage.CHOOSE;
        break;
      case PREVIEW:
        // Two panes have no PARAMS step, so RENDER and PREVIEW return to CHOOSE there and to
        // PARAMS in single-pane mode.
        prev = isTwoPane ? Stage.CHOOSE : Stage.PARAMS;
        break;
      case RENDER:
        prev = isTwoPane ? Stage.CHOOSE : Stage.PARAMS;
        break;
    }
    // The switch runs before stage is reassigned, because switchStage reads the old stage for its
    // animations.
    switchStage(shareType, prev);
    stage = prev;
    updateFabIcon();
  }

  /**
   * In two-pane mode it fills container_1 with the target's fragment; in single-pane mode it sets
   * the action-bar title. Then, for single-pane mode or a CHOOSE target, it replaces container_0
   * as well.
   */
  public void switchStage(ShareType type, Stage target) {
    if (isTwoPane) {
      BaseFragment fragment;
      String tag;
      // A resource id of 0 means no animation for that side.
      int in = 0, out = 0;
      if (target == Stage.PREVIEW) {
        fragment = getPreviewFragment();
        tag = previewFragmentTag;
        in = R.anim.slide_in_right;
        out = R.anim.slide_out_left;
      } else if (target == Stage.RENDER) {
        fragment = getRenderFragment();
        tag = renderFragmentTag;
        in = R.anim.slide_in_right;
        out = R.anim.slide_out_left;
      } else {
        fragment = createShareFragment(type);
        tag = getTagForType(type);
        // Changing type in the right pane slides vertically: a requested type with a higher
        // ordinal than the shareType field enters from the bottom, a lower one from the top; the
        // same type gets no animation.
        if (shareType.ordinal() != type.ordinal()) {
          if (shareType.ordinal() < type.ordinal()) {
            in = R.anim.slide_in_bottom;
            out = R.anim.slide_out_top;
          } else {
            in = R.anim.slide_in_top;
            out = R.anim.slide_out_bottom;
          }
        }
      }
      // Removing first guarantees a fresh fragment, so a render fragment picks up the latest
      // shareParams.
      removeFragmentByTag(tag);

      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      // Custom animations are skipped when leaving RENDER or PREVIEW, since stage still holds the
      // old step here.
      if (stage != Stage.RENDER && stage != Stage.PREVIEW) {
        transaction.setCustomAnimations(in, out);
      }
      transaction.replace(R.id.container_1, fragment, tag);
      transaction.commit();
    } else {
      // Single-pane title: CHOOSE shows the generic share title; every other target shows the name
      // of the requested type.
      TextView title = (TextView) findCachedViewById(R.id.action_bar_title);
      int titleRes;
      switch (target) {
        default:
          switch (type) {
            default:
              titleRes = R.string.visited_share_type_data;
              break;
            case LINK:
              titleRes = R.string.visited_share_type_link;
              break;
            case IMAGE:
              titleRes = R.string.visited_share_type_image;
              break;
            case ANIM:
              titleRes = R.string.visited_share_type_anim;
              break;
            case VIDEO:
              titleRes = R.string.visited_share_type_video;
              break;
          }
          break;
        case CHOOSE:
          titleRes = R.string.visited_title_share;
          break;
      }
      title.setText(getString(titleRes));
    }

    // For a CHOOSE target in two-pane mode, both branches run: the right pane gets the type's
    // params and the left pane gets the type picker.
    if (!isTwoPane || target == Stage.CHOOSE) {
      // Fragment remove
      String tag;
      switch (target) {
        default:
          // PARAMS, the default here, takes its tag and fragment from the shareType field, while
          // CHOOSE uses the type argument.
          tag = getTagForType(shareType);
          break;
        case CHOOSE:
          tag = typeFragmentTag;
          break;
        case RENDER:
          tag = renderFragmentTag;
          break;
        case PREVIEW:
          tag = previewFragmentTag;
          break;
      }
      // The type picker is not removed, so getParamsFragment reuses the existing instance and its
      // state.
      if (!Objects.equals(tag, typeFragmentTag)) {
        removeFragmentByTag(tag);
      }

      // Fragment add
      BaseFragment fragment;
      switch (target) {
        default:
          fragment = createShareFragment(shareType);
          break;
        case CHOOSE:
          fragment = getParamsFragment(type);
          break;
        case RENDER:
          fragment = getRenderFragment();
          break;
        case PREVIEW:
          fragment = getPreviewFragment();
          break;
      }

      // Fragment animation
      int in = 0, out = 0;
      // Horizontal direction comes from stage ordinals. Moving forward, e.g. CHOOSE to PARAMS (0
      // to 1), enters from the right; moving back, e.g. RENDER to PARAMS (2 to 1), enters from the
      // left; the same stage gets no animation.
      if (stage.ordinal() != target.ordinal()) {
        if (stage.ordinal() <= target.ordinal()) {
          in = R.anim.slide_in_right;
          out = R.anim.slide_out_left;
        } else {
          in = R.anim.slide_in_left;
          out = R.anim.slide_out_right;
        }
      }
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      transaction.setCustomAnimations(in, out);

      transaction.replace(R.id.container_0, fragment, tag);
      transaction.commit();
    }
  }

  public void updateFabIcon() {
    // In two-pane mode the left pane is hidden during RENDER and PREVIEW and shown at the other
    // stages.
    if (isTwoPane) {
      boolean visible;
      switch (stage) {
        default:
          visible = false;
          break;
        case RENDER:
        case PREVIEW:
          visible = true;
          break;
      }
      View[] views = {
        (LinearLayout) findCachedViewById(R.id.container_0_layout)
      };
      for (View view : views) {
        if (view != null) {
          view.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
      }
    }
    int icon;
    switch (stage) {
      default:
        // Because && binds tighter than ||, this reads as PARAMS, or CHOOSE in two panes, for LINK
        // or DATA. Those get the share icon because pressing sends at once; RENDER gets a cross
        // and the rest an arrow.
        if ((stage == Stage.PARAMS || stage == Stage.CHOOSE && isTwoPane)
          && (shareType == ShareType.LINK || shareType == ShareType.DATA)) {
          icon = R.drawable.vd_share;
        } else {
          icon = stage == Stage.RENDER ? R.drawable.vd_cross : R.drawable.vd_arrow_right;
        }
        break;
      case PREVIEW:
        icon = R.drawable.vd_share;
        break;
    }
    ((FloatingActionButton) findCachedViewById(R.id.fab)).setImageResource(icon);
  }

  private void bindAd(AdWrapper ad) {
    VisitedViewModel.bindNativeAd((UnifiedNativeAdView) findCachedViewById(R.id.ad), ad);
  }

  private void onRenderingChanged(Boolean rendering) {
    // The busy value is consumed by resetting it to null. That setValue calls this observer again
    // with null, which the check ignores, and a re-attached observer does not replay the old
    // value.
    if (rendering != null) {
      getViewModel().busy.setValue(null);
      if (rendering) {
        // True schedules ShowPreviewAction through a coroutine on GlobalScope instead of running
        // it inside this callback.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE,
          CoroutineStart.DEFAULT, new ScheduledBlock(0L, new ShowPreviewAction(this), null));
      } else {
        // False resets only the stage field to the step before rendering; this method does not
        // switch fragments or update the icon.
        stage = isTwoPane ? Stage.CHOOSE : Stage.PARAMS;
      }
    }
  }

  public void onPlacesLoaded(int placeCount) {
    // With no places to share, the flow falls back to a link share and opens its chooser at once.
    if (placeCount == 0) {
      shareType = ShareType.LINK;
      shareAppLink();
    }
  }

  public void updateAdVisibility(int state) {
    // Ad visibility depends only on whether an ad is loaded, and it is rechecked on each pageIndex
    // change.
    boolean hidden = getViewModel().currentAd.getValue() == null;
    View[] ads = {
      (UnifiedNativeAdView) findCachedViewById(R.id.ad)
    };
    for (View adView : ads) {
      if (adView != null) {
        adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
      }
    }
  }

  /**
   * Subject and message come from the link params fragment when present, else from string
   * resources with the app name filled in.
   */
  private void shareAppLink() {
    try {

      // Data
      String title;
      String subject;
      String message;
      title = getString(R.string.visited_share_app_link_chooser, getString(R.string.app_name));
      Fragment found = getSupportFragmentManager().findFragmentByTag(linkParamsFragmentTag);
      ShareLinkParamsFragment fragment =
        found instanceof ShareLinkParamsFragment ? (ShareLinkParamsFragment) found : null;
      if (fragment != null) {
        TextInputEditText subjectEditText =
          (TextInputEditText) fragment.findCachedViewById(R.id.input_subject);
        Editable subjectEditable = subjectEditText.getText();
        String defSubject = fragment.getString(R.string.visited_share_app_link_subject,
          fragment.getString(R.string.app_name));
        // The default is used only when getText returns null; an empty field gives an empty
        // subject.
        subject = subjectEditable != null ? subjectEditable.toString() : defSubject;
        TextInputEditText messageEditText =
          (TextInputEditText) fragment.findCachedViewById(R.id.input_message);
        Editable messageEditable = messageEditText.getText();
        String defMessage = fragment.getString(R.string.visited_share_app_link_message,
          fragment.getString(R.string.app_name));
        message = messageEditable != null ? messageEditable.toString() : defMessage;
      } else {
        String appName = getString(R.string.app_name);
        subject = getString(R.string.visited_share_app_link_subject, appName);
        message = getString(R.string.visited_share_app_link_message, appName);
      }

      // Share
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      // The subject fills both the subject and title extras.
      intent.putExtra(Intent.EXTRA_TITLE, subject);
      // The app's store listing address follows the message after a blank line.
      intent.putExtra(Intent.EXTRA_TEXT, message
        + "\n\nhttps://play.google.com/store/apps/details?id=smooth.travel.main.mobile");
      startActivityForResult(Intent.createChooser(intent, title), 100);

    } catch (Throwable t) {
      getViewModel().showError(this, t);
    }
  }

  /**
   * Same pattern as shareAppLink, plus a body built by the view model from the name entered in the
   * data params fragment.
   */
  private void shareAppData() {
    try {
      // Data
      ShareViewModel model = getViewModel();

      String title;
      String subject;
      String message;
      String body;
      title = getString(R.string.visited_share_app_data_chooser, getString(R.string.app_name));
      Fragment found = getSupportFragmentManager().findFragmentByTag(dataParamsFragmentTag);
      ShareDataParamsFragment fragment =
        found instanceof ShareDataParamsFragment ? (ShareDataParamsFragment) found : null;
      // The name stays null when no data fragment exists and becomes an empty string if the
      // field's text is null; both go to buildShareUrl.
      String name = null;
      if (fragment != null) {
        TextInputEditText nameEditText =
          (TextInputEditText) fragment.findCachedViewById(R.id.input_name);
        Editable nameEditable = nameEditText.getText();
        name = nameEditable != null ? nameEditable.toString() : "";
      }
      body = model.buildShareUrl(name);

      if (fragment != null) {
        TextInputEditText subjectEditText =
          (TextInputEditText) fragment.findCachedViewById(R.id.input_subject);
        Editable subjectEditable = subjectEditText.getText();
        String defSubject = fragment.getString(R.string.visited_share_app_data_subject,
          fragment.getString(R.string.app_name));
        subject = subjectEditable != null ? subjectEditable.toString() : defSubject;
        TextInputEditText messageEditText =
          (TextInputEditText) fragment.findCachedViewById(R.id.input_message);
        Editable messageEditable = messageEditText.getText();
        String defMessage = fragment.getString(R.string.visited_share_app_data_message,
          fragment.getString(R.string.app_name));
        message = messageEditable != null ? messageEditable.toString() : defMessage;
      } else {
        String appName = getString(R.string.app_name);
        subject = getString(R.string.visited_share_app_data_subject, appName);
        message = getString(R.string.visited_share_app_data_message, appName);
      }

      // Share
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TITLE, subject);
      // The built URL body follows the message after a blank line.
      intent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + body);
      startActivityForResult(Intent.createChooser(intent, title), 100);

    } catch (Throwable t) {
      getViewModel().showError(this, t);
    }
  }

  private void saveShareParams() {
    // Settings are read only when the current type's fragment is a ShareSettingsFragment;
    // otherwise shareParams keeps its previous value.
    BaseFragment found = findFragmentByType(shareType);
    ShareSettingsFragment fragment =
      found instanceof ShareSettingsFragment ? (ShareSettingsFragment) found : null;
    if (fragment != null) {
      int minWidth = fragment.getMinWidth();
      int widthStep = fragment.getWidthStep();
      NumberPicker widthPicker =
        (NumberPickerStyled) fragment.findCachedViewById(R.id.width_picker);
      // The picker holds a step index, not a width: value 3 with a step of 100 and a minimum of
      // 400 gives 3 × 100 + 400 = 700.
      int width = widthPicker.getValue() * widthStep + minWidth;
      MapTheme theme = fragment.selectedTheme;
      boolean drawFlag = fragment.isFlagShown();
      boolean drawName = fragment.isNameShown();
      // The size option picks between the two fixed flag sizes, 15 or 7.5.
      float flagSize = fragment.isSizeShown() ? 15.0F : 7.5F;
      int fps = fragment.getFps();
      shareParams = new AnimationParams(width, theme, flagSize, drawFlag, drawName, fps);
    }
  }

  /**
   * Wait only closes the dialog. Abort checks again that a render is still running, since it may
   * have ended while the dialog was open, then resets the share and runs onAbort. The dialog
   * cannot be cancelled, so one of the two buttons must be chosen.
   */
  private void showCancelDialog(final Function0<Unit> onAbort) {
    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this,
      R.style.AppThemeDialog));
    alert.setTitle(R.string.visited_share_render_cancel_dlg_title);
    alert.setMessage(R.string.visited_share_render_cancel_dlg_message);
    alert.setPositiveButton(R.string.visited_share_render_cancel_dlg_wait, null);
    alert.setNegativeButton(R.string.visited_share_render_cancel_dlg_abort,
      (dialog, which) -> {
        if (getViewModel().isRendering()) {
          getViewModel().resetShare();
          onAbort.invoke();
        }
      });
    alert.setCancelable(false);
    alert.create();
    alert.show();
  }

  @Override public List<Integer> getExcludedIds(TransitionType transitionType) {
    // The action bar is left out of the activity transition.
    return CollectionsKt.listOf(R.id.action_bar);
  }

}
