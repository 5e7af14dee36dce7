/*
 * Provider that builds a new EventCounter on every get call. The counter is backed by whatever
 * SettingsStore the injected settings provider returns at that moment.
 */
package app.di;

import androidx.annotation.NonNull;

public final class EventCounterProvider implements javax.inject.Provider {
    public final AppModule module;

    @NonNull
    public final javax.inject.Provider<SettingsStore> settingsProvider;

    public EventCounterProvider(@NonNull AppModule module, @NonNull javax.inject.Provider<SettingsStore> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        SettingsStore settingsManager = this.settingsProvider.get();
        // throw null raises NullPointerException. The settings provider has already been called
        // before this check runs.
        if (module == null) throw null;

        EventCounter eventCounter = new EventCounter(settingsManager);
        dagger.internal.Preconditions.checkNotNull(eventCounter, "Cannot return null from a non-@Nullable @Provides method");
        return eventCounter;
    }
}
