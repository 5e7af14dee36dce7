package ui.base;

public abstract class BaseFragment extends app.transition.BaseFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onStartHook();
    }

    @Override
    public void onStartHook() {

    }

}
