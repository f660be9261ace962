package meldalix.tradeActivity.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Responds to changes in the stock code input field.
 * When a 6-digit code has been typed, clears price, count and stock data
 * and hands the code to {@link MarginBuySellActivity#queryTradableCount}.
 */
final class StockCodeWatcher implements TextWatcher {

	private MarginBuySellActivity activity;

	StockCodeWatcher(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	/**
	 * Runs on every edit but acts only at exactly 6 characters. A 7th digit or a deletion does
	 * nothing.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String dealCode = s.toString();
		// 输入满6位时
		if (s.length() == 6) {
			MarginBuySellActivity.setPriceFilter(activity, true);
			// 清空单价等
			activity.priceEditText.setText("");
			activity.countEditText.setText("");
			
			// 清空堆栈数据
			activity.pendingItems.removeAllElements();
			activity.stockInfo.clear();
			
			MarginBuySellActivity.queryTradableCount(activity, dealCode) ;
		}
	}
}
