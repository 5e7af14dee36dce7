package app.intent;

import android.content.Intent;

/**
 * Custom observer consumer for forwarding the resolved intent.
 */
public final class IntentConsumer<T> implements h.a.n.b_2 {
    /**
     * The view model holding the intent live data object.
     */
    public final IntentViewModel viewModel;

    /**
     * Forward the intent instance to the live data object.
     */
    @Override
    public void a(Object o) {
        Intent intent = (Intent) o;
        viewModel.intentLiveData.k(intent);
    }

    public IntentConsumer(IntentViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
