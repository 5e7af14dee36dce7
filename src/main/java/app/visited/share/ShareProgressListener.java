/*
 * Advances a share render's progress by one step each time the render emits, caps it at the view
 * model's maxProgress, and posts it to the view model's percent LiveData. For long renders
 * (maxProgress of 100 or more) where the foreground option is off, it also builds one low-priority
 * notification, keeps it on the view model, and updates it with the same progress.
 */
package app.visited.share;

import androidx.core.app.NotificationCompat;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import smooth.travel.main.mobile.R;

public final class ShareProgressListener<T> implements Consumer<Unit> {
    public final ShareViewModel viewModel;

    public ShareProgressListener(ShareViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Unit unit) {
        ShareViewModel vm = this.viewModel;
        int max = vm.maxProgress;

        Integer progress = vm.percent.getValue();
        // A null percent counts as 0, so the first emission posts 1. With max 50 and a current
        // value of 50, the result stays at 50.
        int num = Math.min(max, (progress != null ? progress : 0) + 1);

        // postValue is used because the render observable is subscribed on the computation
        // scheduler, and this consumer runs there.
        vm.percent.postValue(num);

        vm = this.viewModel;
        if (vm.maxProgress >= 100 && !vm.foreground.isEnabled()) {
            // The builder is made on the first qualifying step and stored on the view model, so
            // later steps only refresh its progress and text.
            if (vm.notificationBuilder == null) {
                NotificationCompat.Builder n = new NotificationCompat.Builder(vm.getMainApp(), "SMOOTH_TRAVEL_SHARE_RENDER_PROGRESS");

                n.setSmallIcon(R.drawable.vd_logo);

                n.setContentIntent(vm.createPendingIntent());
                n.setAutoCancel(true);
                n.setPriority(NotificationCompat.PRIORITY_LOW);
                vm.notificationBuilder = n;
            }
            NotificationCompat.Builder n = vm.notificationBuilder;

            if (n != null) {
                int maxProgress = vm.maxProgress;
                n.setProgress(maxProgress, num, false);
                n.setContentTitle(vm.getMainApp().getString(R.string.visited_share_render_notifications_progress,
                        (int) (num * 100f / maxProgress)));
                n.setContentText(num + " / " + vm.maxProgress);
                // The fixed id 200 makes each step replace the same notification instead of adding
                // a new one.
                vm.getNotificationManager().notify(200, n.build());
            }
        }
    }
}
