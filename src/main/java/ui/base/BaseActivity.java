/*
 * Base activity whose view model is built lazily by the subclass through createViewModel. Each
 * error posted to the view model's errorLiveData is shown through showError while the activity is
 * active. Activity results are passed on to the view model. The default night mode is recorded in
 * onCreate and compared in onResume, and the activity is recreated when the two differ.
 */
package ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.transition.TransitionActivity;
import androidx.appcompat.app.AppCompatDelegate;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public abstract class BaseActivity<VM extends BaseViewModel> extends TransitionActivity {
    /**
     * Nothing is built at construction: createViewModel runs on the first getViewModel call, which
     * onCreate makes, and later calls reuse the same instance.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new Function0<VM>() {
        @Override
        public VM invoke() {
            return createViewModel();
        }
    });

    /**
     * Holds the default night mode seen in onCreate; only onCreate sets it, so recreating the
     * activity is what refreshes it.
     */
    public int pendingTheme;

    public abstract VM createViewModel();

    public final VM getViewModel() {
        //noinspection unchecked
        return (VM)viewModelLazy.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable value) {
                getViewModel().showError(BaseActivity.this, value);
            }
        });
        pendingTheme = AppCompatDelegate.getDefaultNightMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        getViewModel().onResultReceived();
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentTheme = pendingTheme;
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        // The mode was changed elsewhere while this activity was in the background, so it is
        // rebuilt to take on the new theme.
        if (currentTheme != nightMode) {
            recreate();
        }
    }
}
