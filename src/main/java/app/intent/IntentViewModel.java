package app.intent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.viewmodel.AppViewModel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import smooth.travel.main.mobile.visited.VisitedActivity;

/**
 * View model resolving the intent to start from an activity's intent.
 */
public final class IntentViewModel extends AppViewModel {
    /**
     * Live intent data object for the resolved intent.
     */
    public final MutableLiveData<Intent> intentLiveData = new MutableLiveData<>();

    public IntentViewModel(Application application) {
        super(application);
    }

    /**
     * Resolve an activity's intent to build the intent to start.
     *
     * In case the activity was opened through a view link whose path starts
     * with "visited", the second path segment is passed on as identifier.
     *
     * @param activity  The activity holding the possible intent source
     */
    public final Intent resolve(Activity activity) {

        // check for an external intent
        Intent intent = activity.getIntent();
        if (Intent.ACTION_VIEW.equals(intent != null ? intent.getAction() : null)) {

            // parse the source of the intent
            Intent viewIntent = activity.getIntent();
            Uri data;
            List<String> segments;
            if (viewIntent != null && (data = viewIntent.getData()) != null) {
                segments = data.getPathSegments();
            } else {
                segments = null;
            }
            if (segments != null && segments.size() >= 2) {
                String first = segments.get(0);
                if ("visited".equals(first)) {
                    return VisitedActivity.launcher.createIntent(activity, segments.get(1));
                }
            }
        }
        return VisitedActivity.launcher.createIntent(activity, null);
    }

    /**
     * Accepts every throwable.
     */
    @Override
    public boolean isFatal(Throwable throwable) {
        return true;
    }
}
