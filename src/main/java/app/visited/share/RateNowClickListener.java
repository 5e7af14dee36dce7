/*
 * Handles the dialog button that accepts rating: it logs the event, increments the RATE_DONE
 * counter and then tries to open the app's store listing in the store application.
 */
package app.visited.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class RateNowClickListener implements DialogInterface.OnClickListener {
  public final VisitedShareActivity activity;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.getViewModel().getMainApp().logEvent("RATE_APP_DONE");
    // The counter is incremented before the launch, so it is counted even when no activity can be
    // started.
    this.activity.getViewModel().getSettings().increment("RATE_DONE");
    Activity activity = this.activity;
    // Open the app's page in the Play Store.
    try {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=smooth.travel.main.mobile"));
      // Restricting the intent to that package means startActivity throws if the store app is
      // absent; the catch swallows it and nothing opens.
      intent.setPackage("com.android.vending");
      activity.startActivity(intent);
    } catch (Throwable ignored) {}
  }

  public RateNowClickListener(VisitedShareActivity activity) {
    this.activity = activity;
  }
}
