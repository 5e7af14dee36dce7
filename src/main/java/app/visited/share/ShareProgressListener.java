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

        Integer progress = vm.progress.d();
        int num = Math.min(max, (progress != null ? progress : 0) + 1);

        vm.progress.k(num);

        vm = this.viewModel;
        if (vm.maxProgress >= 100 && !vm.foreground.isEnabled()) {
            if (vm.notification == null) {
                NotificationCompat.Builder n = new NotificationCompat.Builder(vm.getApp(), "SMOOTH_TRAVEL_SHARE_RENDER_PROGRESS");

                n.v.icon = R.drawable.vd_logo;

                n.f = vm.createContentIntent();
                n.c(true);
                n.g = -1;
                vm.notification = n;
            }
            NotificationCompat.Builder n = vm.notification;

            if (n != null) {
                int maxProgress = vm.maxProgress;
                n.j = maxProgress;
                n.k = num;
                n.l = false;
                n.d(vm.getApp().getString(R.string.visited_share_render_notifications_progress,
                        (int) (num * 100f / maxProgress)));
                n.e = NotificationCompat.Builder.b(num + " / " + vm.maxProgress);
                vm.getNotificationManager().notify(200, n.a());
            }
        }
    }
}
