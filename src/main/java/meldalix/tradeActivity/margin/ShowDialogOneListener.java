/*
 * Opens the activity's managed dialog with id 1 through Activity.showDialog, which builds it via
 * the activity's onCreateDialog on first use.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

final class ShowDialogOneListener implements View.OnClickListener {

    private MarginQueryActivity activity;

    ShowDialogOneListener(MarginQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showDialog(1);
    }
}
