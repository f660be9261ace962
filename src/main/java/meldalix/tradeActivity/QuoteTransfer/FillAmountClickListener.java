/*
 * Puts ByteUtil.leadingDigits of activity.lastCode into the quantity field. QuoteDataHandler sets
 * lastCode to the available quantity string, or "0".
 */
package meldalix.tradeActivity.QuoteTransfer;

import android.view.View;

import util.ByteUtil;

final class FillAmountClickListener implements View.OnClickListener {
	private QuoteTransferBuySellActivity activity;

	FillAmountClickListener(QuoteTransferBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.countEdit.setText(ByteUtil
				.leadingDigits(activity.lastCode));
		activity.countEdit.postInvalidate();
	}
}
