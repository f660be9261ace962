/*
 * Watches the stock-code field of MarginStockToStockActivity and calls requestStockInfo whenever
 * an edit leaves the text exactly six characters long.
 */
package meldalix.tradeActivity.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class MarginStockToStockCodeWatcher implements TextWatcher{
	private MarginStockToStockActivity activity;
	MarginStockToStockCodeWatcher(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void afterTextChanged(Editable s) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		s.toString();
		// Lengths 5 or 7 do nothing, and every edit that returns to 6 requests again.
		if (s.length() == 6) {
			activity.requestStockInfo();
		}
	}
}
