/*
 * Fills in a share form for app data: after the layout is inflated, the subject, message and
 * description fields get text from format strings with the app name substituted in. The send key
 * on the message field is routed back to this fragment, which forwards it to the hosting
 * VisitedShareActivity to start sharing. Looked-up views are kept in a per-fragment map that is
 * emptied when the view hierarchy is destroyed, so lookups after a recreation reach the new views.
 */
package app.visited.share;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

import ui.base.BaseFragment;
import kotlin.jvm.internal.Intrinsics;
import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class ShareDataParamsFragment extends BaseFragment implements TextView.OnEditorActionListener {

    // <editor-fold desc="Methods">

    /**
     * Starts sharing when the send action is triggered from the message field.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is handled. Returning true consumes it even when the host is not a
        // VisitedShareActivity, while returning false for other actions lets the field apply its
        // default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            Context context = getContext();
            VisitedShareActivity activity = context instanceof VisitedShareActivity ? (VisitedShareActivity) context : null;
            if (activity != null) {
                activity.onShareClicked();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_visited_share_params_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        String appName = getString(R.string.app_name);
        Intrinsics.checkExpressionValueIsNotNull(appName, "getString(R.string.app_name)");
        ((TextInputEditText) view.findViewById(R.id.input_subject)).setText(getString(R.string.visited_share_app_data_subject, appName));
        ((TextInputEditText) view.findViewById(R.id.input_message)).setText(getString(R.string.visited_share_app_data_message, appName));

        // findCachedViewById works here because getView() already returns the new hierarchy while
        // onViewCreated runs; the subject and message fields above are looked up on the passed
        // view directly and are not cached.
        TextView description = (TextView) findCachedViewById(R.id.description);
        Intrinsics.checkExpressionValueIsNotNull(description, "description");
        description.setText(getString(R.string.visited_share_app_data_description, appName));

        (((TextInputEditText) findCachedViewById(R.id.input_message)))
                .setOnEditorActionListener(this);
    }

    // </editor-fold desc="Methods">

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
        // Clearing after super.onDestroyView keeps the map from holding views of the destroyed
        // hierarchy, which a later lookup would otherwise return.
        clearViewCache();
    }

    // </editor-fold desc="Boilerplate">

}
