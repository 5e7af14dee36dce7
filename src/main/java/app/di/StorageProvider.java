/*
 * Provider that builds a new SharedPrefsStore from the module's Context on each get call. A null
 * module makes the field read throw NullPointerException.
 */
package app.di;

import android.content.Context;

import app.prefs.SharedPrefsStore;

public final class StorageProvider implements javax.inject.Provider {
    public final AppModule module;

    @Override
    public Object get() {
        Context context = this.module.context;
        SharedPrefsStore settingsStore = new SharedPrefsStore(context);
        dagger.internal.Preconditions.checkNotNull(settingsStore, "Cannot return null from a non-@Nullable @Provides method");
        return settingsStore;
    }

    public StorageProvider(AppModule module) {
        this.module = module;
    }
}
