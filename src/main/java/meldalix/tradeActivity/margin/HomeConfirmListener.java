package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Sets RESULT_OK, clears the dialog flag, then shows the notice dialog, in that order.
 */
final class HomeConfirmListener implements DialogInterface.OnClickListener {

    private MarginHomeActivity activity;

    HomeConfirmListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        MarginHomeActivity.resetDialogShowing(this.activity);
        this.activity.showNoticeDialog();
    }
}
