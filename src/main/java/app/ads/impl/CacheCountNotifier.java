/*
 * Function run on each listener after an ad is added to the pool. It reports the new pool size
 * through onCacheUpdated, with refresh always false. A null listener throws instead of being
 * skipped.
 */
package app.ads.impl;

import app.ads.listener.AdListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CacheCountNotifier extends Lambda<Unit> implements Function1<AdListener, Unit> {
    public final int count;

    @Override
    public Unit invoke(AdListener it) {
        AdListener listener = it;
        if (listener == null) {
            Intrinsics.checkNotNullParameter(listener, "it");
            throw null;
        }
        listener.onCacheUpdated(this.count, false);
        return Unit.INSTANCE;
    }

    public CacheCountNotifier(int count) {
        super(1);
        this.count = count;
    }
}
