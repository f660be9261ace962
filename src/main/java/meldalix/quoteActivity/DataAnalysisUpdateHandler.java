/*
 * Redraws the catalog and dismisses the progress indicator whenever a message arrives, but only
 * while the activity's active flag is set. The message content is ignored.
 */
package meldalix.quoteActivity;

import android.os.Handler;
import android.os.Message;

final class DataAnalysisUpdateHandler extends Handler {
    private DataAnalysisActivity activity;

    DataAnalysisUpdateHandler(DataAnalysisActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if(this.activity.active) {
            this.activity.showCatalog();
            this.activity.dismissProgress();
        }
    }
}
