package ui.base;

public abstract class BaseFragment extends app.transition.BaseFragment {
    @Override
    public void V() {
        H = true;
        onLoad();
        onLoad();
    }

    @Override
    public void onLoad() {

    }

}
