/*
 * Resets or updates the trade form. The string "clean" empties the fields and the selected
 * company, fund and transfer-out codes, while any other object's text goes to holdMoneyTextView.
 * Then the layout is redrawn.
 */
package meldalix.tradeActivity.fund;

import android.os.Handler;
import android.os.Message;

// 前台数据清理
final class FundOptFieldClearHandler extends Handler {
    private FundOptActivity activity;

    FundOptFieldClearHandler(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if ("clean".equals(msg.obj)) {
            activity.nameTextView.setText("");
            activity.valueTextView.setText("");
            activity.priceEditText.setText("");
            // Which extra fields are cleared depends on optIndex: 2 and 4 also clear
            // holdMoneyTextView, and only 4 clears nameInTextView.
            if (activity.optIndex == 2 || activity.optIndex == 4) {
                activity.holdMoneyTextView.setText("");
            }
            if (activity.optIndex == 4) {
                activity.nameInTextView.setText("");
            }
            activity.selectedCompanyId = "";
            activity.fundCode = "";
            activity.transferOutCode = "";
        } else {
            activity.holdMoneyTextView.setText(msg.obj.toString());
        }
        activity.tradeBuySellLayout.postInvalidate();
    }

}
