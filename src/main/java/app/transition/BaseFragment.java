package app.transition;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public void V() {
        H = true;
        onStartHook();
    }

    /**
     * Runs from V after H is set to true; empty by default.
     */
    public void onStartHook() {
    }
}
