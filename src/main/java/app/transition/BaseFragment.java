package app.transition;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Runs from onDestroyView after super.onDestroyView(); empty by default.
     */
    public void clearViewCache() {
    }
}
