package app.cache.loader;

import android.content.Context;

import h.a.d_2;
import h.a.e_2;
import j.Unit;

import java.io.File;

public final class CacheSubscriber<T> implements e_2<T> {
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
    public final void a(d_2<Unit> emitter) {
        Throwable error;
        failed: {
            try {
                GlobeFlagAnimator.renderAnimation(this.owner, this.context, this.callback, this.file, emitter);
            } catch (Throwable e) {
                error = e;
                break failed;
            }

            h.a.o.d.b.b_2.a<Unit> createEmitter = (h.a.o.d.b.b_2.a<Unit>) emitter;
            try {
                if (!createEmitter.j()) {
                    createEmitter.a();
                }

                return;
            } catch (Throwable e) {
                error = e;
            }
        }

        h.a.o.d.b.b_2.a<Unit> createEmitter = (h.a.o.d.b.b_2.a<Unit>) emitter;
        if (!createEmitter.j()) {
            createEmitter.b(error);
        }
    }

}
