/*
 * Closes the share activity with its exit transition whenever the dialog this listener is set on
 * is dismissed, whether by a button or by cancelling.
 */
package app.visited.share;

import android.content.DialogInterface;

import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class RateAppDismissListener implements DialogInterface.OnDismissListener {
  public final VisitedShareActivity activity;

  @Override
  public final void onDismiss(DialogInterface dialog) {
    this.activity.finishAfterTransition();
  }

  public RateAppDismissListener(VisitedShareActivity activity) {
    this.activity = activity;
  }
}
