/*
 * Turns text results from background work into UI for the hot-plate list. It dismisses the
 * progress indicator, then shows an error alert, opens a page in GTLoginAuthActivity, or shows the
 * raw text as an alert.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class HotPlateStockListMessageHandler extends Handler {
    private HotPlateSockListActivity activity;

    HotPlateStockListMessageHandler(HotPlateSockListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be non-null, because toString() runs before any check.
        String text = message.obj.toString();
        this.activity.dismissProgress();
        if(text.startsWith("goto::error::")) {
            // Skips the 13-character "goto::error::" prefix, so "goto::error::Busy" shows "Busy".
            this.activity.showAlert(text.substring(13));
        }
        else if(text.startsWith("goto::html::") || (text.startsWith("goto::page::"))) {
            // Pages open only while the list is visible. markTouchHandled runs before the launch,
            // and the whole prefixed text is the url extra.
            if(this.activity.visible) {
                this.activity.markTouchHandled();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "L2\u63D0\u793A");
                bundle.putString("url", text);
                intent.putExtras(bundle);
                intent.setClass(this.activity, GTLoginAuthActivity.class);
                this.activity.startActivity(intent);
            }
        }
        else {
            this.activity.showAlert(text);
        }
    }
}
