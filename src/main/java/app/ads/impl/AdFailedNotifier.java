/*
 * Function that AdCache passes to the listeners' forEach after a failed ad load. For each listener
 * it forwards the stored error code to onAdFailed. A null listener throws instead of being
 * skipped.
 */
package app.ads.impl;

import app.ads.listener.AdListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdFailedNotifier extends Lambda<Unit> implements Function1<AdListener, Unit> {
    public final int errorCode;

    @Override
    public Unit invoke(AdListener it) {
        AdListener listener = it;
        if (listener == null) {
            Intrinsics.checkNotNullParameter(listener, "it");
            throw null;
        }
        listener.onAdFailed(this.errorCode);
        return Unit.INSTANCE;
    }

    public AdFailedNotifier(int errorCode) {
        super(1);
        this.errorCode = errorCode;
    }
}
