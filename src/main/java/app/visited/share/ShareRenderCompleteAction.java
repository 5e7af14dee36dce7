/*
 * Runs when a share render finishes. It clears the view model's pending task and subscription,
 * posts true to busy and removes notification 200. When the app is not in the foreground, it then
 * posts notification 201, which opens the view model's pending intent.
 */
package app.visited.share;

import app.di.Toggleable;
import androidx.core.app.NotificationCompat;
import io.reactivex.functions.Action;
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

        vm.shareTask = null;
        vm.disposable = null;

        vm.busy.postValue(true);

        ShareViewModel vm1 = this.viewModel;
        vm1.getNotificationManager().cancel(200);

        Toggleable foreground = vm1.foreground;
        // Only notify when the app is not in the foreground
        if (!foreground.isEnabled()) {
            // The second argument is the notification channel id; with auto-cancel set, tapping
            // the notification also removes it.
            NotificationCompat.Builder b = new NotificationCompat.Builder(vm1.getMainApp(), "SMOOTH_TRAVEL_SHARE_RENDER_COMPLETE");
            b.setSmallIcon(R.drawable.vd_logo);
            b.setContentTitle(vm1.getMainApp().getString(R.string.visited_share_render_notifications_complete));
            b.setContentIntent(vm1.createPendingIntent());
            b.setAutoCancel(true);
            b.setPriority(NotificationCompat.PRIORITY_LOW);
            vm1.getNotificationManager().notify(201, b.build());
        }
    }
}
