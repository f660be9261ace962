/*
 * OK button of the amount dialog. It sets RESULT_OK and submits the trade with the text typed into
 * amountEditText, passing "1" as the first two arguments.
 */
package meldalix.tradeActivity.fund;

import android.app.Activity;
import android.content.DialogInterface;

// 输入框确定，按输入的数值提交
final class FundOptInputConfirmListener implements
        DialogInterface.OnClickListener {
    private FundOptActivity activity;

    FundOptInputConfirmListener(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK);
        activity.submitTrade("1", "1", activity.amountEditText.getText()
                .toString());
    }
}
