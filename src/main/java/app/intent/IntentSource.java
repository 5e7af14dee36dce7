package app.intent;

import android.app.Activity;
import android.content.Intent;

import app.visited.di.VisitedComponent;

import app.ads.listener.AdSource;

import app.di.SettingsStore;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Custom intent source for an activity to trigger a view model's resolve callback.
 */
public final class IntentSource<T> implements SingleOnSubscribe<Intent> {
    /**
     * The source's callback view model.
     */
    public final IntentViewModel viewModel;

    /**
     * The activity providing the source data.
     */
    public final Activity activity;

    /**
     * Resolve the internal app configuration and the intent's category.
     *
     * @param emitter   The emitter receiving the resolved intent or the error
     */
    @Override
    public final void subscribe(SingleEmitter<Intent> emitter) {
        IntentViewModel viewModel = this.viewModel;
        Activity activity = this.activity;
        Throwable error;
        emit: {
            Intent intent;
            try {
                // access this process runtime config
                VisitedComponent component = (VisitedComponent) viewModel.getAppComponent();
                SettingsStore store = component.storeProvider.get();
                AdSource adSource = component.adSourceProvider.get();

                // let the activity select the appropriate category
                intent = viewModel.resolve(activity);
            } catch (Throwable e) {
                error = e;
                break emit;
            }
            try {
                // deliver the intent once, unless the emitter is already disposed
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(intent);
                }
                return;
            } catch (Throwable e) {
                error = e;
            }
        }
        // forward the error unless the emitter is already disposed
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }

    public IntentSource(IntentViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
