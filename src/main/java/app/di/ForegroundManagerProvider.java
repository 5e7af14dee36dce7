package app.di;

import androidx.annotation.NonNull;

import smooth.travel.common.core.impl.ForegroundManagerImpl;

public final class ForegroundManagerProvider implements i.a.a {
    public final AppModule module;

    public ForegroundManagerProvider(@NonNull AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (this.module == null) throw null;
        ForegroundManagerImpl foregroundManager = new ForegroundManagerImpl();
        f.c.b.c.f0.h_2.l(foregroundManager, "Cannot return null from a non-@Nullable @Provides method");
        return foregroundManager;
    }
}
