package ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.transition.TransitionActivity;
import e.b.k.j_2;

import f.c.b.c.f0.h_2;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public abstract class BaseActivity<VM extends BaseViewModel> extends TransitionActivity {
    public final Lazy viewModelLazy = h_2.J(new Function0<VM>() {
        @Override
        public VM invoke() {
            return createViewModel();
        }
    });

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
        pendingTheme = -100;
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
        j_2.f();
        if (currentTheme != -100) {
            recreate();
        }
    }
}
