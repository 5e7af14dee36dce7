/*
 * Provider that builds a new AdCache from the module's context on every get call. Each call gets
 * its own pool, loader and refresh timer, and building the cache starts its first ad load.
 */
package app.ads.provider;

import app.ads.impl.AdCache;
import dagger.internal.Preconditions;

public final class AdLoaderProvider implements javax.inject.Provider {
  public final ContextHolder module;
  
  public AdLoaderProvider(ContextHolder module) {
    this.module = module;
  }
  
  @Override
  public Object get() {
    AdCache adCache = new AdCache(module.context);
    Preconditions.checkNotNull(adCache, "Cannot return null from a non-@Nullable @Provides method");
    return adCache;
  }
}
