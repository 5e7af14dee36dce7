package app.visited.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.visited.di.ViewIds;
import smooth.travel.main.mobile.visited.VisitedShareActivity;

public final class RateLaterClickListener implements DialogInterface.OnClickListener {
  public final VisitedShareActivity activity;
  public final View view;

  public RateLaterClickListener(VisitedShareActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // "Later" is logged on every click. When the box is checked, "never" is logged as well and a
    // deny flag is stored.
    VisitedShareActivity.getViewModel(this.activity).getApp().logEvent("RATE_APP_LATER");
    CheckBox dontAskAgain = (CheckBox) this.view.findViewById(ViewIds.dont_ask_again);
    if (dontAskAgain.isChecked()) {
      VisitedShareActivity.getViewModel(this.activity).getApp().logEvent("RATE_APP_NEVER");
      VisitedShareActivity.getViewModel(this.activity).getPreferences().putFlag("RATE_DENY");
    }
  }
}
