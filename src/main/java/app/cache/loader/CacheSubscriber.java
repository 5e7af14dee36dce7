/*
 * RxJava ObservableOnSubscribe that runs GlobeFlagAnimator.renderAnimation with the stored
 * context, render mode and file, and passes the emitter to it. When rendering returns normally,
 * the emitter completes. An exception from rendering or from onComplete goes to onError instead.
 * Neither signal is sent once the downstream has disposed.
 */
package app.cache.loader;

import android.content.Context;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.Unit;

import java.io.File;

public final class CacheSubscriber<T> implements ObservableOnSubscribe<Unit> {
    public final GlobeFlagAnimator owner;
    public final Context context;
    public final GlobeFlagAnimator.RenderMode renderMode;
    public final File file;

    public CacheSubscriber(GlobeFlagAnimator owner, Context context, GlobeFlagAnimator.RenderMode renderMode, File file) {
        this.owner = owner;
        this.context = context;
        this.renderMode = renderMode;
        this.file = file;
    }

    @Override
    public final void subscribe(ObservableEmitter<Unit> emitter) {
        Throwable error;
        // The labeled block sends both failure paths to the single onError call after it. A normal
        // completion returns early.
        failed: {
            try {
                GlobeFlagAnimator.renderAnimation(this.owner, this.context, this.renderMode, this.file, emitter);
            } catch (Throwable e) {
                error = e;
                break failed;
            }

            try {
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }

                return;
            } catch (Throwable e) {
                error = e;
            }
        }

        // Checking for disposal first means no error is signalled to a subscriber that has already
        // gone.
        if (!emitter.isDisposed()) {
            emitter.onError(error);
        }
    }

}
