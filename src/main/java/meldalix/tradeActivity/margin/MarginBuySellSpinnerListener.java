/*
 * When a market is picked in MarginBuySellActivity, this listener chooses which label array fills
 * trustTypeSpinner. In the same step it points the activity's trustTypeValues at the code array
 * paired with those labels, so the labels shown and the codes held are always switched together. A
 * fresh ArrayAdapter is built on each selection.
 */
package meldalix.tradeActivity.margin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import qualemex.viewActivity.R;

final class MarginBuySellSpinnerListener implements AdapterView.OnItemSelectedListener{
	private MarginBuySellActivity activity;
	MarginBuySellSpinnerListener(MarginBuySellActivity activity){
		this.activity = activity;
	}
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		// Positions outside marketItems are ignored, and the type spinner keeps its current
		// adapter.
		if (position >= 0 && position < activity.marketItems.size()) {
			String currentMarket = (String) activity.marketItems
					.elementAt(position);
			String[] types = null;
			// A null or empty market gives an empty type list and leaves trustTypeValues as it
			// was.
			if (currentMarket == null || currentMarket.equals("")) {
				types = new String[0];
			} else if (currentMarket.substring(0, 2).equals("\u6caaA")) {
				types = activity.trustTypeNames;
				activity.trustTypeValues = activity.trustTypeCodes;
			} else if (currentMarket.substring(0, 2).equals("\u6df1A")) {
				types = activity.trustTypeLabels;
				activity.trustTypeValues = activity.marketCodes;
			} else {
				// Any market matching neither prefix gets the limit-only labels and codes.
				types = activity.limitOnlyLabels;
				activity.trustTypeValues = activity.limitOnlyCodes;
			}
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
					activity, R.layout.my_simple_spinner_item,
					types);
			typeAdapter
					.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			activity.trustTypeSpinner.setAdapter(typeAdapter);
		}
		
	}
	public final void onNothingSelected(AdapterView parent) {
		
	}
}
