package app.di;

import android.content.Context;

import app.prefs.SharedPrefsStore;

public final class StorageProvider implements i.a.a {
    public final AppModule module;

    @Override
    public Object get() {
        Context context = this.module.context;
        SharedPrefsStore settingsStore = new SharedPrefsStore(context);
        f.c.b.c.f0.h_2.l(settingsStore, "Cannot return null from a non-@Nullable @Provides method");
        return settingsStore;
    }

    public StorageProvider(AppModule module) {
        this.module = module;
    }
}
