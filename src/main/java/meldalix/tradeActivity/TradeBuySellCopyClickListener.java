/*
 * Passes activity.unused through ByteUtil.leadingDigits into the order count field, then schedules
 * a redraw; TradeBuySellUpdateHandler fills activity.unused from the quote data and also shows it
 * in buyCountTextView.
 */
package meldalix.tradeActivity;

import android.view.View;

import util.ByteUtil;

final class TradeBuySellCopyClickListener implements View.OnClickListener {

	private TradeBuySellActivity activity;

	TradeBuySellCopyClickListener(TradeBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.countEditText.setText(ByteUtil.leadingDigits(activity.unused));// 自动填充委托数量同可买数量一致
		activity.countEditText.postInvalidate();
	}
}
