package meldalix.tradeActivity.QuoteTransfer;

import android.text.Editable;
import android.text.TextWatcher;

final class CodeTextWatcher implements TextWatcher {
	private QuoteTransferBuySellActivity activity;

	CodeTextWatcher(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String inputCode = s.toString();
		// a complete six-digit code triggers a new quote query
		if (s.length() == 6) {
			// Only the length is checked, not whether the characters are digits. The old quote and
			// fields are cleared before queryStockInfo so stale values never sit beside the new code.
			// Not clearQuotes(): its "clean" message, handled after this, would also empty the code just typed.
			activity.quoteRows = null;
			activity.nameView.setText("");
			activity.buyCountView.setText("");
			activity.priceEdit.setText("");
			activity.countEdit.setText("");
			activity.itemList.removeAllElements();
			activity.stockInfo.clear();
			activity.queryStockInfo(inputCode);
		}
	}

}
