package app.visited.share;

import app.di.Toggleable;
import h.a.n.Action;
import smooth.travel.main.mobile.R;

/**
 * Handler for completion of render action
 */
public final class ShareRenderCompleteAction implements Action
{
    public final ShareViewModel viewModel;

    public ShareRenderCompleteAction(final ShareViewModel vm) {
        this.viewModel = vm;
    }

    @Override
    public final void run() {
        ShareViewModel vm = this.viewModel;

        vm.model = null;
        vm.advanceListener = null;

        vm.goBack.k(true);

        ShareViewModel vm1 = this.viewModel;
        vm1.getNotificationManager().cancel(200);

        Toggleable foreground = vm1.mForeground;
        // Only notify when the app is not in the foreground
        if (!foreground.isEnabled()) {
            e.j.d.g_2 b = new e.j.d.g_2(vm1.getMainApp(), "SMOOTH_TRAVEL_SHARE_RENDER_COMPLETE");
            b.v.icon = R.drawable.vd_logo;
            b.d(vm1.getMainApp().getString(R.string.visited_share_render_notifications_complete));
            b.f = vm1.getContentIntent();
            b.c(true);
            b.g = -1;
            vm1.getNotificationManager().notify(201, b.a());
        }
    }
}
