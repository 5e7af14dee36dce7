/*
 * Fragment base that calls clearViewCache after each view teardown; here clearViewCache does
 * nothing.
 */
package ui.base;

public abstract class BaseFragment extends app.transition.BaseFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {

    }

}
