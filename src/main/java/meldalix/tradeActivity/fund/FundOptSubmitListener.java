package meldalix.tradeActivity.fund;

import android.app.Activity;
import android.content.DialogInterface;

// 提示框提交
final class FundOptSubmitListener implements
        DialogInterface.OnClickListener {
    private FundOptActivity activity;

    FundOptSubmitListener(FundOptActivity activity) {
        this.activity = activity;
    }

    /**
     * OK of the risk notice: marks the result OK, drops the notice and lets the next alert show.
     * There is no request code, unlike FundOptConfirmListener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK);
        activity.notice = null;
        activity.dialogShowing = false;
    }
}
