package app.ads.provider;

import app.ads.impl.AdCache;
import f.c.b.c.f0.h_2;

public final class AdLoaderProvider implements i.a.a {
  public final ContextHolder module;
  
  public AdLoaderProvider(ContextHolder module) {
    this.module = module;
  }
  
  @Override
  public Object get() {
    ContextHolder holder = module;
    AdCache adCache = new AdCache(holder.context);
    h_2.l(adCache, "Cannot return null from a non-@Nullable @Provides method");
    return adCache;
  }
}
