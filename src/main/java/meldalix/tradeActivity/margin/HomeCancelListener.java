/*
 * Negative-button handler for a margin home dialog that only records RESULT_CANCELED on the
 * activity. Nothing else on the screen is changed.
 */
package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

final class HomeCancelListener implements DialogInterface.OnClickListener {

    private MarginHomeActivity activity;

    HomeCancelListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_CANCELED);
    }
}
