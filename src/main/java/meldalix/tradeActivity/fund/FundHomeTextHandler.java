/*
 * Shows the string in msg.obj as an alert on the fund home screen through showAlert, on the thread
 * this handler is bound to.
 */
package meldalix.tradeActivity.fund;

import android.os.Handler;
import android.os.Message;

// 显示提示文本
final class FundHomeTextHandler extends Handler {
    // 页面
    private FundHomeActivity activity;

    FundHomeTextHandler(FundHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String value = (String) msg.obj;
        activity.showAlert(value);
    }
}
