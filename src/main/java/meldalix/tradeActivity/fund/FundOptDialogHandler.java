/*
 * Builds the dialog a message asks for on the trade screen. An arg1 of 3 asks for a number and
 * submits it through FundOptInputConfirmListener. Any other arg1 goes to showConfirmDialog with
 * the same code, and exceptions are printed with no dialog shown.
 */
package meldalix.tradeActivity.fund;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.EditText;

// 弹出提示框
final class FundOptDialogHandler extends Handler {
    private FundOptActivity activity;

    FundOptDialogHandler(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (msg.arg1 == 3) {
                String value = (String) msg.obj;
                // A new number-only EditText is stored on the activity so
                // FundOptInputConfirmListener can read the typed amount when OK is pressed.
                activity.amountEditText = new EditText(activity);
                activity.amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setView(activity.amountEditText)
                        .setMessage(value)
                        .setPositiveButton("确定",
                                new FundOptInputConfirmListener(activity))
                        .setNegativeButton("取消", new SelectClickListener(activity))
                        .show();
            } else {
                activity.showConfirmDialog("提示", (String) msg.obj, msg.arg1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
