package meldalix.tradeActivity.fund;

import android.app.Activity;
import android.content.DialogInterface;

// 输入框取消，不提交
final class SelectClickListener implements
        DialogInterface.OnClickListener {
    private FundOptActivity activity;

    SelectClickListener(FundOptActivity activity) {
        this.activity = activity;
    }

    /**
     * Negative button of the amount entry dialog: the result is marked as cancelled and nothing
     * is submitted.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
