/*
 * Closes the owning activity's progress dialog on any message, but only while its isResumed flag
 * is set; the message contents are ignored.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class BuySellRefreshHandler extends Handler {
    // instance 外部类
    private TradeBuySellActivity activity;

    BuySellRefreshHandler(TradeBuySellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.isResumed) {
            this.activity.dismissProgress();
        }
    }
}
