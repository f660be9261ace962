package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Sets RESULT_OK, then drops the notice and lets the next alert show.
 */
final class HomeOkListener implements DialogInterface.OnClickListener {

    private MarginHomeActivity activity;

    HomeOkListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        MarginHomeActivity.clearNotice(this.activity);
        MarginHomeActivity.resetDialogShowing(this.activity);
    }
}
