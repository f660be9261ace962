/*
 * Shows the text of each message's obj as an alert on the margin home screen. obj must be
 * non-null, or toString() throws.
 */
package meldalix.tradeActivity.margin;

import android.os.Handler;
import android.os.Message;

final class HomeMessageHandler extends Handler {

    private MarginHomeActivity activity;

    HomeMessageHandler(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.showAlert(message.obj.toString());
    }
}
