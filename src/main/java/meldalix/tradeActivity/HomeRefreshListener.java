package meldalix.tradeActivity;

import android.content.DialogInterface;

final class HomeRefreshListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeRefreshListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		// The alert flag is cleared first, so the notice can show.
		TradeHomeActivity.resetDialogShowing(activity);
		activity.showNotice();

	}

}
