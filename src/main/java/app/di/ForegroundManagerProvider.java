/*
 * Provider that returns a new ForegroundManagerImpl on each get call and throws
 * NullPointerException if it was built with a null module.
 */
package app.di;

import androidx.annotation.NonNull;

import smooth.travel.common.core.impl.ForegroundManagerImpl;

public final class ForegroundManagerProvider implements javax.inject.Provider {
    public final AppModule module;

    public ForegroundManagerProvider(@NonNull AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // The module is only checked here, not otherwise used.
        if (this.module == null) throw null;
        ForegroundManagerImpl foregroundManager = new ForegroundManagerImpl();
        dagger.internal.Preconditions.checkNotNull(foregroundManager, "Cannot return null from a non-@Nullable @Provides method");
        return foregroundManager;
    }
}
