package app.geo;

public final class CompleteAction implements h.a.n.a {

    public final TileLoader loader;

    @Override
    public final void run() {

        loader.listener.onComplete();
    }

    public CompleteAction( TileLoader loader ) {

        this.loader = loader;
    }
}
