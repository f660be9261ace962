/*
 * Watches the stock-code field of MarginCollateralTransferActivity and runs its static
 * requestTransferQuery once the text is exactly six characters long.
 */
package meldalix.tradeActivity.margin;

import android.text.Editable;
import android.text.TextWatcher;

final class MarginCollateralTransferCodeWatcher implements TextWatcher{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferCodeWatcher(MarginCollateralTransferActivity activity){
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
		// Each edit that lands on length 6 queries again; lengths 5 or 7 never query.
		if (s.length() == 6) {
			MarginCollateralTransferActivity.requestTransferQuery(activity);
		}
	}
}
