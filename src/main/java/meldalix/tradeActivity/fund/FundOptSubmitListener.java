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
     * Marks the result OK, then sends the status trade. There is no request code, unlike
     * FundOptConfirmListener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK);
        activity.submitStatusTrade();
    }
}
