/*
 * Opens the activity's managed dialog with id 2 through Activity.showDialog, which builds it via
 * the activity's onCreateDialog on first use.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

final class ShowDialogTwoListener implements View.OnClickListener {

    private MarginQueryActivity activity;

    ShowDialogTwoListener(MarginQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showDialog(2);
    }

}
