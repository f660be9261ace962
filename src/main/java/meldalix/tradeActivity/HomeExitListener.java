/*
 * Exit-button listener that sets RESULT_OK, resets the trade session through
 * TradeHomeActivity.resetSession and then opens HomeViewActivity.
 */
package meldalix.tradeActivity;

import android.content.DialogInterface;
import android.content.Intent;

import qualemex.viewActivity.HomeViewActivity;

final class HomeExitListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeExitListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		
		// The session is reset before navigating; this listener does not finish the current
		// activity.
		TradeHomeActivity.resetSession();
		Intent intent = new Intent();
		intent.setClass(activity, HomeViewActivity.class);
		activity.startActivity(intent);
	}

}
