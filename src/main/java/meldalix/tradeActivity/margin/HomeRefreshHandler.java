/*
 * On each message, passes the activity's current responseBytes to
 * MarginHomeActivity.handleRzrqResponse on this handler's thread. The message content itself is
 * ignored.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class HomeRefreshHandler extends Handler {

    private MarginHomeActivity activity;

    HomeRefreshHandler(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        MarginHomeActivity.handleRzrqResponse(this.activity, this.activity.responseBytes);
    }
}
