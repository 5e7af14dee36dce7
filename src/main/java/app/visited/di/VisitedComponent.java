/*
 * Builds the visited section's dependency graph. Each provider is wrapped in Dagger's DoubleCheck,
 * so the first get() creates the dependency and every later get() on the same component returns
 * that same instance. VisitedViewModel reads the store, ad source and event counter providers from
 * these public fields.
 */
package app.visited.di;

import app.di.AppModule;
import app.di.EventCounter;
import app.di.EventCounterProvider;
import app.di.ForegroundManagerProvider;
import app.di.SettingsStore;
import app.di.StorageProvider;
import app.di.Toggleable;
import app.ads.provider.AdLoaderProvider;
import app.ads.provider.ContextHolder;
import app.ads.listener.AdSource;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class VisitedComponent implements VisitedGraph
{
	public Provider<SettingsStore> storeProvider;
	public Provider<AdSource> adSourceProvider;
	public Provider<EventCounter> eventCounterProvider;
	public Provider<Toggleable> foregroundProvider;

	public VisitedComponent(final AppModule appModule, final ContextHolder contextHolder, final VisitedComponentBuilder builder) {
		this.storeProvider = DoubleCheck.provider(new StorageProvider(appModule));
		this.adSourceProvider = DoubleCheck.provider(new AdLoaderProvider(contextHolder));
		// The event counter provider receives storeProvider, so the store provider has to be
		// assigned first or it would be handed null.
		this.eventCounterProvider = DoubleCheck.provider(new EventCounterProvider(appModule, this.storeProvider));
		this.foregroundProvider = DoubleCheck.provider(new ForegroundManagerProvider(appModule));
	}
}
