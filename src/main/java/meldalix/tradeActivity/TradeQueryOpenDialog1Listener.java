/*
 * Click handler asking the query activity to show managed dialog id 1, which Android builds
 * through the activity's onCreateDialog.
 */
package meldalix.tradeActivity;

import android.view.View;

final class TradeQueryOpenDialog1Listener implements View.OnClickListener {
	TradeQueryOpenDialog1Listener(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onClick(View v) {
		tradeQueryActivity.showDialog(1);
	}

	private TradeQueryActivity tradeQueryActivity;
}
