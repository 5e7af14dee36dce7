package app.ads.listener;

import f.c.b.b.a.r.j_2;

public final class AdWrapper {
  public final j_2 ad;

  public AdWrapper(j_2 ad) {
    this.ad = ad;
  }
}
