package app.intent;

import android.content.Intent;

/**
 * Custom observer consumer for forwarding the resolved intent.
 */
public final class IntentConsumer<T> implements io.reactivex.functions.Consumer {
    /**
     * The view model holding the intent live data object.
     */
    public final IntentViewModel viewModel;

    /**
     * Forward the intent instance to the live data object.
     */
    @Override
    public void accept(Object o) {
        Intent intent = (Intent) o;
        viewModel.intentLiveData.postValue(intent);
    }

    public IntentConsumer(IntentViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
