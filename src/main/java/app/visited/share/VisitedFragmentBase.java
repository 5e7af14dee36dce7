/*
 * Base for fragments of the visited section that share one VisitedViewModel with their host
 * activity and detach its ad and page observers when stopped.
 */
package app.visited.share;

import android.content.Context;

import app.viewmodel.AdViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import ui.base.BaseFragment;

/**
 * Base class for visited fragments sharing the activity's view model
 */
public abstract class VisitedFragmentBase extends BaseFragment
{
    public boolean visible;
    public boolean isTablet;
    public boolean adsDisabled;

    public VisitedViewModel viewModel;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // The store owner is the host activity, so every fragment attached to it gets the same
        // view model instance. The context must implement ViewModelStoreOwner.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(VisitedViewModel.class);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        AdViewModel adViewModel = this.viewModel;
        // getViewLifecycleOwner throws when the fragment has no view; onStop runs before
        // onDestroyView, so the view still exists here.
        adViewModel.currentAd.removeObservers(getViewLifecycleOwner());
        adViewModel.pageIndex.removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void clearViewCache(){
    }

    public final VisitedViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
