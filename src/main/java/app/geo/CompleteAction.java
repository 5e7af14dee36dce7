/*
 * Completion callback for a TileLoader subscription, passing the end of a load to the loader's
 * listener through onComplete.
 */
package app.geo;

import io.reactivex.functions.Action;

public final class CompleteAction implements Action {

    public final TileLoader loader;

    @Override
    public final void run() {

        loader.listener.onComplete();
    }

    public CompleteAction( TileLoader loader ) {

        this.loader = loader;
    }
}
