package app.geo;

import j.p.b.Intrinsics;

public final class ErrorConsumer<T> implements h.a.n.b_2 {

    public final TileLoader loader;

    @Override
    public void a( final Object it ) {

        Throwable error = (Throwable)it;
        TileLoader.TileListener listener = this.loader.listener;
        Intrinsics.b(error, "it");
        listener.onError(error);

    }


    public ErrorConsumer( final TileLoader loader ) {

        this.loader = loader;
    }


}
