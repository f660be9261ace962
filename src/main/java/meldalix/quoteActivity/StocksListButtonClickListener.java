/*
 * Passes a click on the stock list's button to StocksListActivity.markHintShown and does nothing
 * else.
 */
package meldalix.quoteActivity;

import android.view.View;

final class StocksListButtonClickListener implements View.OnClickListener {
	private StocksListActivity activity;
	
	StocksListButtonClickListener (StocksListActivity activity) {
		super ();
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.markHintShown();
	}

}
