package meldalix.tradeActivity;

import android.content.DialogInterface;

final class HomeRefreshListener implements DialogInterface.OnClickListener{
	private TradeHomeActivity activity;
	HomeRefreshListener(TradeHomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(-1);
		// Data is reloaded first, then the notice is shown.
		activity.refreshData();
		activity.showNotice();

	}

}
