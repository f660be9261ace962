/*
 * Cancel button of a trade screen dialog. It only sets RESULT_CANCELED and leaves the activity
 * open, unlike FundOptConfirmListener, which also submits.
 */
package meldalix.tradeActivity.fund;

import android.app.Activity;
import android.content.DialogInterface;

// 提示框取消
final class FundOptCancelListener implements
        DialogInterface.OnClickListener {
    private FundOptActivity activity;

    FundOptCancelListener(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
