/*
 * Shows the stories screen as a MenuActivity. It supplies its layout through getContentLayoutRes
 * and never calls setContentView itself. onCreate titles the action bar and makes a tap on the
 * menu layout open the visited-places screen with a transition. That opening step is wrapped as a
 * Kotlin Function0 and passed to the inherited toggleMenuThen rather than run directly.
 */
package smooth.travel.main.mobile.stories;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseViewModel;
import app.analytics.TransitionUtils;
import app.main.MenuActivity;
import app.factory.ApplicationHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

import smooth.travel.main.mobile.R;
import smooth.travel.main.mobile.visited.VisitedActivity;

public final class StoriesActivity extends MenuActivity {
    /**
     * Lazily created id-to-view cache behind findCachedView.
     */
    public HashMap viewCache4;

    /**
     * Overrides the inherited lookup so this class's own map is used; a null result is stored, but
     * it is searched for again on the next call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }

        View view = (View)this.viewCache4.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache4.put(id, view);
        }

        return view;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_stories;
    }

    @Override
    public BaseViewModel createViewModel() {
        ViewModel viewModel = new ViewModelProvider(this).get(ApplicationHolder.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…iesViewModel::class.java)");
        return (ApplicationHolder) viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This class never calls setContentView, so the lookups below rely on super.onCreate
        // having already set the content layout.
        super.onCreate(savedInstanceState);
        ((TextView) this.findCachedView(R.id.action_bar_title)).setText(R.string.main_menu_stories);
        ((LinearLayout) this.findCachedView(R.id.menu_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                final class OpenVisitedAction extends Lambda implements Function0 {
                    OpenVisitedAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        TransitionUtils.Companion companion = TransitionUtils.Companion;
                        StoriesActivity activity = StoriesActivity.this;
                        // VisitedActivity is opened with null data, so its loadSharedData takes
                        // the no-data path and shows the user's own places.
                        companion.startActivityWithTransition(activity, VisitedActivity.launcher.createIntent(activity, null), null);
                        // Function0.invoke must return a value; Unit.INSTANCE is Kotlin's no-value
                        // result.
                        return Unit.INSTANCE;
                    }
                }
                launchWithAction(StoriesActivity.this, new OpenVisitedAction());
            }
        });
    }

    /**
     * Static helper called from the anonymous listener; it only forwards the action to the
     * inherited toggleMenuThen.
     */
    public static final void launchWithAction(StoriesActivity activity, Function0 action) {
        activity.toggleMenuThen(action);
    }
}
