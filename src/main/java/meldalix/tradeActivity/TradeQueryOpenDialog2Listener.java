/*
 * Same as the id 1 opener, but shows managed dialog id 2 of the query activity through showDialog.
 */
package meldalix.tradeActivity;

import android.view.View;

final class TradeQueryOpenDialog2Listener implements View.OnClickListener {
	TradeQueryOpenDialog2Listener(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onClick(View v) {
		tradeQueryActivity.showDialog(2);
	}

	private TradeQueryActivity tradeQueryActivity;
}
