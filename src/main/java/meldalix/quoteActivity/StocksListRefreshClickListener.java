/*
 * Its only action on click is markHintShown on the list activity.
 */
package meldalix.quoteActivity;

import android.view.View;

final class StocksListRefreshClickListener implements View.OnClickListener {
	private StocksListActivity activity;
	
	StocksListRefreshClickListener(StocksListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.markHintShown();
	} 

}
