/*
 * Dialog button handler for the limit-setting screen. It marks the result as RESULT_OK and then
 * calls requestData on the activity again, so confirming the dialog triggers a fresh request.
 */
package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;

final class LimitSettingClickListener implements DialogInterface.OnClickListener {

    private MarginLimitSettingActivity activity;

    LimitSettingClickListener(MarginLimitSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.requestData();
    }
}
