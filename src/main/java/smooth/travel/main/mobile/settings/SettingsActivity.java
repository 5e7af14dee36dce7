/*
 * Shows the settings screen: it sets its layout, titles the action bar and makes the action bar's
 * menu icon act as Back. Views are found through a lazily created id-to-view map, so repeat
 * lookups skip findViewById, and the action bar is left out of screen transitions.
 */
package smooth.travel.main.mobile.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.transition.TransitionActivity.TransitionType;
import ui.base.BaseActivity;
import ui.base.BaseViewModel;
import app.startup.factory.ApplicationViewModel;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import smooth.travel.main.mobile.R;

public final class SettingsActivity extends BaseActivity {

    /**
     * Created on first use by findViewCached; keys are boxed view ids and values are the views
     * found for them.
     */
    public HashMap viewCache;

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null entry, including a stored null for an id that is not in the layout, causes a
        // fresh findViewById, so a missing view is searched for again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public BaseViewModel createViewModel() {
        ViewModel viewModel = new ViewModelProvider(this).get(ApplicationViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…ngsViewModel::class.java)");
        return (ApplicationViewModel) viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewCached call; a lookup made earlier finds
        // nothing, and the setText below would then throw.
        this.setContentView(R.layout.activity_settings);
        ((TextView) this.findViewCached(R.id.action_bar_title)).setText(R.string.main_menu_settings);
        ((ImageView)this.findViewCached(R.id.action_bar_icon_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SettingsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public List<Integer> getExcludedIds(TransitionType type) {
        // The action bar id is returned for every transition type, so that view is left out of the
        // transition whatever its kind.
        return CollectionsKt.listOf(R.id.action_bar);
    }
}
