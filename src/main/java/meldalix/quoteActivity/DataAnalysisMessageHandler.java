/*
 * Turns text results from background work into UI. The progress indicator is dismissed first, then
 * the prefix picks one of three outcomes: an error alert, a page opened in GTLoginAuthActivity, or
 * the raw text shown as an alert.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class DataAnalysisMessageHandler extends Handler {
    private DataAnalysisActivity activity;

    DataAnalysisMessageHandler(DataAnalysisActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // message.obj must be non-null, because toString() is called on it before any check.
        String text = message.obj.toString();
        this.activity.dismissProgress();
        if(text.startsWith("goto::error::")) {
            // 13 is the length of "goto::error::", so "goto::error::Timeout" shows only "Timeout".
            this.activity.showAlert(text.substring(13));
        }
        else if(text.startsWith("goto::html::") || (text.startsWith("goto::page::"))) {
            // Pages open only while the active flag is set; otherwise the message is dropped. The
            // full prefixed text is passed as the url extra.
            if(this.activity.active) {
                this.activity.setResponseReceived();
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
