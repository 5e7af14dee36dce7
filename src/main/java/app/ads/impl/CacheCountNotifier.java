package app.ads.impl;

import app.ads.listener.AdListener;
import j.Unit;
import j.p.a.Function1;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

public final class CacheCountNotifier extends Lambda implements Function1<AdListener, Unit> {
    public final int count;

    @Override
    public Object d(Object it) {
        AdListener listener = (AdListener) it;
        if (listener == null) {
            Intrinsics.f("it");
            throw null;
        }
        listener.onCacheUpdated(this.count, false);
        return Unit.a;
    }

    public CacheCountNotifier(int count) {
        super(1);
        this.count = count;
    }
}
