/*
 * Shows a splash screen with an animated progress image while a background task produces the
 * Intent for the next screen. onCreate starts the animation and observes the view model's
 * intentLiveData. It then subscribes a Single built from IntentSource on the computation
 * scheduler. When an Intent arrives through the LiveData, the observer starts that activity
 * through TransitionUtils. The subscription's Disposable is kept in the view model's disposables,
 * and errors go to the view model's errorConsumer.
 */
package smooth.travel.main.mobile.splash;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseActivity;
import ui.base.BaseViewModel;
import app.analytics.TransitionUtils;
import app.intent.IntentConsumer;
import app.intent.IntentSource;
import app.intent.IntentViewModel;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import smooth.travel.main.mobile.R;

public final class SplashActivity extends BaseActivity {
    /**
     * Lazily filled id-to-view map; onCreate looks up the progress view through it inline.
     */
    public HashMap viewCache;

    @Override
    public BaseViewModel createViewModel() {
        ViewModel viewModel = new ViewModelProvider(this).get(IntentViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).…ashViewModel::class.java)");
        return (IntentViewModel) viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        int progressId = R.id.progress;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(progressId);
        if (view == null) {
            view = this.findViewById(progressId);
            this.viewCache.put(progressId, view);
        }

        ImageView progress = (ImageView) view;
        Intrinsics.checkNotNullExpressionValue(progress, "progress");
        Drawable progressDrawable = progress.getDrawable();
        // Only an AnimatedVectorDrawable is started; any other drawable is shown as it is, without
        // animation.
        if (progressDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable)progressDrawable).start();
        }

        IntentViewModel viewModel = (IntentViewModel)this.getViewModel();
        viewModel.intentLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // The raw Observer passes each value to the typed overload below, which casts it
                // to Intent; a value of another type throws ClassCastException.
                this.onChanged((Intent)value);
            }

            public final void onChanged(Intent it) {
                TransitionUtils.Companion companion = TransitionUtils.Companion;
                SplashActivity activity = SplashActivity.this;
                // A null value fails this check and throws instead of starting an activity.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                companion.startActivityWithTransition(activity, it, null);
            }
        });
        // No observeOn is given, so IntentConsumer and errorConsumer are called on the thread the
        // source emits from, which starts as a computation thread, not the main thread.
        viewModel.disposables.add(Single.create(new IntentSource(viewModel, this)).subscribeOn(Schedulers.computation()).subscribe(new IntentConsumer(viewModel), viewModel.errorConsumer));
    }
}
