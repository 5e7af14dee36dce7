package app.visited.share;

import android.content.Context;

import app.viewmodel.AdViewModel;
import core.ui.base.BaseFragment;
import e.p.ViewModel;
import e.p.ViewModelProvider;
import e.p.ViewModelStoreOwner;

/**
 * Base class for visited fragments sharing the activity's view model
 */
public abstract class VisitedFragmentBase extends BaseFragment
{
    public boolean visible;

    public VisitedViewModel viewModel;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        ViewModel provided = new ViewModelProvider((ViewModelStoreOwner) context).get(VisitedViewModel.class);
        this.viewModel = (VisitedViewModel) provided;
    }

    @Override
    public void j0()
    {
        H = true;
        AdViewModel adViewModel = this.viewModel;
        adViewModel.currentAd.i(C());
        adViewModel.pageIndex.i(C());
    }

    @Override
    public void onStartHook(){
    }

    public final VisitedViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void V() {
        super.V();
        onStartHook();
    }
}
