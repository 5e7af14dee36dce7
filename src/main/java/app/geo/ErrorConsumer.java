/*
 * Error callback for a TileLoader subscription: each Throwable from the load stream passes a
 * Kotlin non-null check and then goes to the loader's listener through onError.
 */
package app.geo;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorConsumer<T> implements Consumer<Throwable> {

    public final TileLoader loader;

    @Override
    public void accept( final Throwable it ) {

        Throwable error = it;
        TileLoader.TileListener listener = this.loader.listener;
        Intrinsics.checkNotNullExpressionValue(error, "it");
        listener.onError(error);

    }


    public ErrorConsumer( final TileLoader loader ) {

        this.loader = loader;
    }


}
