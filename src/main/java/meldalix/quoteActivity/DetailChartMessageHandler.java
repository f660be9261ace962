/*
 * Turns text results from background work into UI for the detail chart. The prefix picks an error
 * alert, a page opened in GTLoginAuthActivity, or the raw text as an alert.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class DetailChartMessageHandler extends Handler {
    private DetailChartActivity activity;

    DetailChartMessageHandler(DetailChartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Here the progress indicator is dismissed before message.obj is read, so it closes even
        // if obj is null and toString() throws.
        this.activity.dismissProgress();
        String text = message.obj.toString();
        if(text.startsWith("goto::error::")) {
            // 13 is the length of "goto::error::", so only the text after that prefix is shown.
            this.activity.showAlert(text.substring(13));
        }
        else if(text.startsWith("goto::html::") || (text.startsWith("goto::page::"))) {
            // Pages open only once initialized is set; earlier messages of this kind are dropped.
            // The whole prefixed text becomes the url extra.
            if(this.activity.initialized) {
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
