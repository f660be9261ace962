package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Sets RESULT_OK, then shows the cash information through displayCashInfo.
 */
final class HomeOkListener implements DialogInterface.OnClickListener {

    private MarginHomeActivity activity;

    HomeOkListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.displayCashInfo();
    }
}
