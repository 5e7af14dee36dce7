/*
 * Handles the dialog button that postpones rating: it always logs a postpone event, and when the
 * dialog's "don't ask again" box is ticked it also logs a refusal and increments the RATE_DENY
 * setting counter.
 */
package app.visited.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import smooth.travel.main.mobile.R;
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
    this.activity.getViewModel().getMainApp().logEvent("RATE_APP_LATER");
    // view must be the dialog content that holds dont_ask_again; the box is read only when the
    // button is clicked, so its state at that moment decides.
    CheckBox dontAskAgain = (CheckBox) this.view.findViewById(R.id.dont_ask_again);
    if (dontAskAgain.isChecked()) {
      this.activity.getViewModel().getMainApp().logEvent("RATE_APP_NEVER");
      this.activity.getViewModel().getSettings().increment("RATE_DENY");
    }
  }
}
