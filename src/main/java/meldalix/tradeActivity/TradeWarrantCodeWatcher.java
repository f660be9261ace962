/*
 * Watches the code field and, whenever the text changes to exactly six characters, clears price,
 * count and the cached columns and values, then queries the warrant for that code.
 */
package meldalix.tradeActivity;

import android.text.Editable;
import android.text.TextWatcher;

final class TradeWarrantCodeWatcher implements TextWatcher {
	private TradeWarrantActivity tradeWarrantActivity;

	TradeWarrantCodeWatcher(TradeWarrantActivity activity) {
		tradeWarrantActivity = activity;
	}

	public final void afterTextChanged(Editable edit) {
		;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String code = s.toString();
		// Any other length does nothing; deleting a seventh character back to six queries again.
		if (s.length() == 6) {
			tradeWarrantActivity.priceEdit.setText("");
			tradeWarrantActivity.countEdit.setText("");
			tradeWarrantActivity.columnOrder.removeAllElements();
			tradeWarrantActivity.fieldValues.clear();
			TradeWarrantActivity.queryWarrant(tradeWarrantActivity, code);
		}
	}
}
