/*
 * Handles clicks on VisitedActivity's three action views and picks the behaviour by clickType: 0
 * switches a phone between globe and list, 1 shares the user's places or leaves a shared view, and
 * 2 starts adding a place. The target is the activity, passed in as an Object and cast on each
 * click. Any other type throws a NullPointerException. Mode switching writes isListMode on the
 * activity, then swaps the fragment in R.id.common under the activity's globe or list tag.
 */
package smooth.travel.main.mobile.visited;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.visited.share.OpenShareAction;
import app.visited.share.VisitedFragmentBase;
import app.visited.share.VisitedGlobeFragment;
import app.visited.share.VisitedViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import smooth.travel.main.mobile.MainApp;
import smooth.travel.main.mobile.R;

public final class VisitedActivityClickHandler implements View.OnClickListener {
    /**
     * Fixed at construction: 0 is the mode toggle, 1 the menu icon, 2 the add button.
     */
    public final int clickType;
    public final Object target;

    public VisitedActivityClickHandler(int clickType, Object target) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String event;
        int type = this.clickType;
        if (type != 0) {
            if (type == 1) {
                VisitedActivity activity = (VisitedActivity) this.target;
                // A null shareData means the user's own places are showing and the icon is the
                // share icon; otherwise it is the cross, and the click acts as Back.
                if (activity.shareData == null) {
                    MainApp mainApp = ((VisitedViewModel) activity.getViewModel()).getMainApp();
                    int size = ((VisitedViewModel) activity.getViewModel()).getPlaces().size();
                    // The FirebaseAnalytics instance is created lazily under mainApp.lock, so
                    // calls made at the same time create only one; the event records the place
                    // count as NUM_PLACES.
                    synchronized (mainApp.lock) {
                        if (mainApp.analytics == null) {
                            mainApp.analytics = FirebaseAnalytics.getInstance(mainApp.getApplicationContext());
                        }
                        FirebaseAnalytics firebaseAnalytics = mainApp.analytics;
                        if (firebaseAnalytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("NUM_PLACES", size);
                            firebaseAnalytics.logEvent("VISITED_SHARE", bundle);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    activity.toggleMenuThen(new OpenShareAction(activity));
                    return;
                }
                activity.onBackPressed();
                return;
            } else if (type == 2) {
                VisitedActivity.onAddPlaceClicked((VisitedActivity) this.target);
                return;
            } else {
                throw null;
            }
        }
        VisitedActivity activity = (VisitedActivity) this.target;
        // The mode is flipped first; every step below reads the new value.
        activity.isListMode = !activity.isListMode;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        // The activated state marks list mode on the icon, matching what onCreate sets from the
        // saved mode.
        view.setActivated(((VisitedActivity) this.target).isListMode);
        VisitedActivity current = (VisitedActivity) this.target;
        MainApp mainApp = ((VisitedViewModel) current.getViewModel()).getMainApp();
        if (current.isListMode) {
            event = "VISITED_MODE_LIST";
        } else {
            event = "VISITED_MODE_GLOBE";
        }
        mainApp.logEvent(event);
        // getGlobeFragment can return null, and then a new globe fragment is made; getListFragment
        // never returns null.
        VisitedFragmentBase fragment = current.isListMode ? current.getListFragment() : current.getGlobeFragment();
        if (fragment == null) {
            fragment = new VisitedGlobeFragment();
        }
        fragment.isTablet = current.isTablet;
        FragmentTransaction transaction = current.getSupportFragmentManager().beginTransaction();
        // The list slides in from the right and the globe from the left, always into R.id.common,
        // the single phone container; VisitedActivity hides this toggle on tablets.
        if (current.isListMode) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.common, fragment, VisitedActivity.listTag);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.common, fragment, VisitedActivity.globeTag);
        }
        transaction.commit();
    }
}
