package app.di;

import androidx.annotation.NonNull;

public final class EventCounterProvider implements i.a.a {
    public final AppModule module;

    @NonNull
    public final i.a.a<SettingsStore> settingsProvider;

    public EventCounterProvider(@NonNull AppModule module, @NonNull i.a.a<SettingsStore> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        SettingsStore settingsManager = this.settingsProvider.get();
        if (module == null) throw null;

        EventCounter eventCounter = new EventCounter(settingsManager);
        f.c.b.c.f0.h_2.l(eventCounter, "Cannot return null from a non-@Nullable @Provides method");
        return eventCounter;
    }
}
