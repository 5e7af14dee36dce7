package app.ads.impl;

import app.ads.listener.AdListener;
import j.Unit;
import j.p.a.Function1;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

public final class CacheUpdateNotifier extends Lambda implements Function1<AdListener, Unit> {
    public final int count;

    public final boolean refresh;

    @Override
    public Object d(Object it) {
        AdListener listener = (AdListener) it;
        if (listener == null) {
            Intrinsics.f("it");
            throw null;
        }
        listener.onCacheUpdated(this.count, this.refresh);
        return Unit.a;
    }

    public CacheUpdateNotifier(int count, boolean refresh) {
        super(1);
        this.count = count;
        this.refresh = refresh;
    }
}
