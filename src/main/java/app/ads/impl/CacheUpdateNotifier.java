/*
 * Function fillCache uses to report the pool size to each listener, created only when at least one
 * ad is cached. It passes the refresh flag unchanged: true when the one-minute timer triggered the
 * fill. A null listener throws.
 */
package app.ads.impl;

import app.ads.listener.AdListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CacheUpdateNotifier extends Lambda<Unit> implements Function1<AdListener, Unit> {
    public final int count;

    public final boolean refresh;

    @Override
    public Unit invoke(AdListener it) {
        AdListener listener = it;
        if (listener == null) {
            Intrinsics.checkNotNullParameter(listener, "it");
            throw null;
        }
        listener.onCacheUpdated(this.count, this.refresh);
        return Unit.INSTANCE;
    }

    public CacheUpdateNotifier(int count, boolean refresh) {
        super(1);
        this.count = count;
        this.refresh = refresh;
    }
}
