/*
 * Click listener that copies the available quantity into the count field.
 */
package meldalix.tradeActivity.margin;

import android.view.View;

import util.ByteUtil;

/**
 * Fills the count field with the available quantity.
 */
final class FillAmountClickListener implements View.OnClickListener {

	private MarginBuySellActivity activity;

	FillAmountClickListener(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		// selectedStockName holds the available-count string set by the update handler, and the
		// value ByteUtil.leadingDigits returns for it is entered.
		activity.countEditText.setText(ByteUtil.leadingDigits(activity.selectedStockName));
		activity.countEditText.postInvalidate();
	}
}
