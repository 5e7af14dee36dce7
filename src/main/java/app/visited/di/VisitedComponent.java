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
	public Provider<AdSource> modelProvider;
	public Provider<EventCounter> tripProvider;
	public Provider<Toggleable> mapProvider;

	public VisitedComponent(final AppModule appModule1, final ContextHolder ctxHold2, final VisitedComponentBuilder builder) {
		this.storeProvider = DoubleCheck.provider(new StorageProvider(appModule1));
		this.modelProvider = DoubleCheck.provider(new AdLoaderProvider(ctxHold2));
		this.tripProvider = DoubleCheck.provider(new EventCounterProvider(appModule1, this.storeProvider));
		this.mapProvider = DoubleCheck.provider(new ForegroundManagerProvider(appModule1));
	}
}
