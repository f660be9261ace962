/*
 * Click listener for the OK button of GtActivity.showAlert: sets the activity result to RESULT_OK
 * and clears dialogShowing so a later alert can appear.
 */
package app;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

	private GtActivity activity;

	DialogClickListener(GtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.dialogShowing = false;
	}

}
