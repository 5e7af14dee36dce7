package app.intent;

import android.app.Activity;
import android.content.Intent;

import app.visited.di.VisitedComponent;

import app.ads.listener.AdSource;

import app.di.SettingsStore;

import h.a.i_2;
import h.a.k_2;

/**
 * Custom intent source for an activity to trigger a view model's resolve callback.
 */
public final class IntentSource<T> implements k_2<T> {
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
    public final void a(i_2<Intent> emitter) {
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
            h.a.o.d.c.a.a_2 singleEmitter = (h.a.o.d.c.a.a_2) emitter;
            try {
                // deliver the intent once, unless the emitter is already disposed
                if (!singleEmitter.j()) {
                    h.a.o.a.b_2 disposed = h.a.o.a.b_2.DISPOSED;
                    if (singleEmitter.get() != disposed) {
                        h.a.l.b_2 previous = (h.a.l.b_2) singleEmitter.getAndSet(disposed);
                        if (previous != disposed) {
                            try {
                                singleEmitter.e.a(intent);
                            } catch (Throwable e) {
                                if (previous != null) {
                                    previous.h();
                                }
                                throw e;
                            }
                            if (previous != null) {
                                previous.h();
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            } catch (Throwable e) {
                error = e;
            }
        }
        // forward the error unless the emitter is already disposed
        h.a.o.d.c.a.a_2<Intent> singleEmitter = (h.a.o.d.c.a.a_2) emitter;
        if (!singleEmitter.j()) {
            singleEmitter.a(error);
        }
    }

    public IntentSource(IntentViewModel viewModel, Activity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
