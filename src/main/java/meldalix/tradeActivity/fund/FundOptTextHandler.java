/*
 * Shows the string in msg.obj as an alert on the trade screen through showAlert, on the thread
 * this handler is bound to.
 */
package meldalix.tradeActivity.fund;

import android.os.Handler;
import android.os.Message;

// 显示提示文本
final class FundOptTextHandler extends Handler {
    private FundOptActivity activity;

    FundOptTextHandler(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String value = (String) msg.obj;
        activity.showAlert(value);
    }

}
