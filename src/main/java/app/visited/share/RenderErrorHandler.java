/*
 * On a render error, resets the view model's share state first, then passes the throwable to its
 * error consumer, whose exceptions propagate out of accept.
 */
package app.visited.share;

import java.io.IOException;

import io.reactivex.functions.Consumer;

/**
 * Handler for render errors
 */
public final class RenderErrorHandler<T> implements Consumer<Throwable>
{
    public final ShareViewModel viewModel;

    public RenderErrorHandler(final ShareViewModel vm) {
        this.viewModel = vm;
    }

    @Override
    public void accept(final Throwable it) throws Exception {
        this.viewModel.resetShare();
        this.viewModel.errorConsumer.accept(it);
    }
}
