/*
 * Takes the result string from msg.obj and passes it to openOptionActivity on the fund home
 * screen. A non-string obj fails the cast.
 */
package meldalix.tradeActivity.fund;

import android.os.Handler;
import android.os.Message;

// 处理返回结果
final class FundHomeMessageHandler extends Handler {
    // 页面
    private FundHomeActivity activity;

    FundHomeMessageHandler(FundHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String result = (String) msg.obj;
        activity.openOptionActivity(result);
    }

}
