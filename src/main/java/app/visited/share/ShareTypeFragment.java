/*
 * Lets the user pick a share type with a radio group and toggle a Facebook checkbox, and passes
 * each choice to the hosting VisitedShareActivity. The radio group starts on the fragment's
 * shareType, which is LINK by default. When the type changes, the activity's type is updated, the
 * stage is switched in two-pane mode, the Facebook flag is cleared for LINK and DATA, and the fab
 * icon is refreshed. The checkbox writes its state straight to the activity's shareFacebook.
 */
package app.visited.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.HashMap;

import kotlin.LazyKt;
import ui.base.BaseFragment;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class ShareTypeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {
    public ShareViewModel.ShareType shareType = ShareViewModel.ShareType.LINK;
    public boolean facebookChecked;

    public ShareTypeFragment() {
        final class FacebookInstalledCheck extends Lambda<Boolean> implements Function0<Boolean> {
            FacebookInstalledCheck() {
                super(0);
            }

            @Override
            public Boolean invoke() {
                return hasFacebookInstalled(ShareTypeFragment.this);
            }
        }
        LazyKt.lazy(new FacebookInstalledCheck());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }

        return inflater.inflate(R.layout.fragment_visited_share_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int id;

        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }

        RadioGroup radioType = view.findViewById(R.id.radio_type);

        // Checks the radio for the current shareType before the listener is set, so this initial
        // check does not trigger onCheckedChanged.
        switch (this.shareType) {
            case IMAGE:
                id = R.id.radio_image;
                break;
            case DATA:
                id = R.id.radio_data;
                break;
            case ANIM:
                id = R.id.radio_anim;
                break;
            case VIDEO:
                id = R.id.radio_video;
                break;
            case LINK:
                id = R.id.radio_link;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        radioType.check(id);
        radioType.setOnCheckedChangeListener(this);

        int facebook = R.id.facebook;
        View facebookView = null;

        // Finds the Facebook checkbox through the view cache, keyed by resource id and created on
        // first use.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cached = (View) viewCache.get(facebook);
        if (cached == null) {
            View root = getView();
            if (root != null) {
                facebookView = root.findViewById(facebook);
                viewCache.put(facebook, facebookView);
            }
        } else {
            facebookView = cached;
        }
        ((CheckBox) facebookView).setOnCheckedChangeListener(this);
    }

    /**
     * Returns true when getApplicationInfo finds the Facebook package; NameNotFoundException gives
     * false. With no context or package manager, no lookup runs and the result is true.
     */
    public static final boolean hasFacebookInstalled(ShareTypeFragment fragment) {
        boolean hasFacebook;

        try {
            PackageManager pm;

            Context context = fragment.getContext();

            if (context != null && (pm = context.getPackageManager()) != null) {
                pm.getApplicationInfo("com.facebook.katana", 0);
            }
            hasFacebook = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            hasFacebook = false;
        }
        return hasFacebook;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the state on the fragment and copies it to the activity when the host is a
        // VisitedShareActivity.
        facebookChecked = isChecked;

        Context context = getContext();
        // activity is null unless the context is a VisitedShareActivity, so other hosts cause no
        // cast error.
        VisitedShareActivity activity = (VisitedShareActivity) (!(context instanceof VisitedShareActivity) ? null : context);

        if (activity != null) {
            activity.shareFacebook = facebookChecked;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ShareViewModel.ShareType newType, link = ShareViewModel.ShareType.LINK,
                data = ShareViewModel.ShareType.DATA;

        if (group == null) {
            Intrinsics.checkNotNullParameter(group, "group");
            throw null;
        }
        // radio_data and any unknown id fall back to DATA.
        switch (checkedId) {
            case R.id.radio_image:
                newType = ShareViewModel.ShareType.IMAGE;
                break;
            case R.id.radio_anim:
                newType = ShareViewModel.ShareType.ANIM;
                break;
            case R.id.radio_video:
                newType = ShareViewModel.ShareType.VIDEO;
                break;
            case R.id.radio_link:
                newType = link;
                break;
            case R.id.radio_data:
            default:
                newType = data;
        }
        this.shareType = newType;

        Context context = getContext();
        VisitedShareActivity activity = (VisitedShareActivity) (!(context instanceof VisitedShareActivity) ? null : context);

        if (activity != null) {
            // Acts only when the type actually changes, so reselecting the current type does
            // nothing.
            if (activity.shareType != (shareType)) {
                ShareViewModel.ShareType type = shareType;

                // switchStage runs before activity.shareType is updated, so it receives the new
                // type while the activity still holds the old one.
                if (activity.isTwoPane) {
                    activity.switchStage(type, activity.stage);
                }

                activity.shareType = type;
                // LINK and DATA clear the Facebook flag; other types keep its current value.
                activity.shareFacebook = type == link || type == data
                        ? false : activity.shareFacebook;
                activity.updateFabIcon();
            }
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache so views of the destroyed layout are not reused.
        this.clearViewCache();
    }

    /**
     * View cache keyed by resource id, filled when onViewCreated looks up the Facebook checkbox.
     */
    public HashMap viewCache;

}
