package app.ads.impl;

import app.ads.listener.AdListener;
import j.Unit;
import j.p.a.Function1;
import j.p.b.Intrinsics;
import j.p.b.Lambda;

public final class AdFailedNotifier extends Lambda implements Function1<AdListener, Unit> {
    public final int errorCode;

    @Override
    public Object d(Object it) {
        AdListener listener = (AdListener) it;
        if (listener == null) {
            Intrinsics.f("it");
            throw null;
        }
        listener.onAdFailed(this.errorCode);
        return Unit.a;
    }

    public AdFailedNotifier(int errorCode) {
        super(1);
        this.errorCode = errorCode;
    }
}
