package app.cache.loader;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.Unit;

import java.io.File;

public final class CacheSubscriber<T> implements ObservableOnSubscribe<Unit> {
    public final GlobeFlagAnimator owner;
    public final Context context;
    public final GlobeFlagAnimator.RenderMode callback;
    public final File file;

    public CacheSubscriber(GlobeFlagAnimator owner, Context context, GlobeFlagAnimator.RenderMode callback, File file) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void subscribe(ObservableEmitter<Unit> emitter) {
        Throwable error;
        failed: {
            try {
                GlobeFlagAnimator.renderAnimation(this.owner, this.context, this.callback, this.file, emitter);
            } catch (Throwable e) {
                error = e;
                break failed;
            }

            ObservableEmitter<Unit> createEmitter = emitter;
            try {
                if (!createEmitter.isDisposed()) {
                    createEmitter.onComplete();
                }

                return;
            } catch (Throwable e) {
                error = e;
            }
        }

        ObservableEmitter<Unit> createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            createEmitter.onError(error);
        }
    }

}
