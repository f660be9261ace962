/*
 * Reports the account spinner's choice to MarginBuySellActivity through its static setPriceFilter,
 * passing true only when the first entry is selected.
 */
package meldalix.tradeActivity.margin;

import android.view.View;
import android.widget.AdapterView;

final class MarginBuySellAccountListener implements AdapterView.OnItemSelectedListener{
	private MarginBuySellActivity activity;
	MarginBuySellAccountListener(MarginBuySellActivity activity){
		this.activity = activity;
	}
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		// Position 0 passes true; every other position passes false.
		if (position != 0) {
			MarginBuySellActivity.setPriceFilter(activity, false);
		} else {
			MarginBuySellActivity.setPriceFilter(activity, true);
		}
	}
	public final void onNothingSelected(AdapterView parent) {
	}
}
