package meldalix.tradeActivity.fund;

import android.app.Activity;
import android.content.DialogInterface;

// 提示框确定
final class FundOptConfirmListener implements
        DialogInterface.OnClickListener {
    private FundOptActivity activity;
    private final int requestCode;

    /**
     * The request code is fixed when the dialog is built and passed to confirmOrder on confirm.
     */
    FundOptConfirmListener(FundOptActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The result is set before submitting, so it is already OK if confirmOrder ends the
        // activity.
        activity.setResult(Activity.RESULT_OK);
        activity.confirmOrder(requestCode);
    }
}
