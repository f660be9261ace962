/*
 * On tap, writes the leading digits of lastCode, which the update handler fills with the value it
 * shows in buyCountView, into the count field and asks for a redraw.
 */
package meldalix.tradeActivity;

import android.view.View;

import util.ByteUtil;

final class TradeWarrantFillPriceListener implements View.OnClickListener {

	TradeWarrantFillPriceListener(TradeWarrantActivity activity) {
		warrantActivity = activity;
	}

	public final void onClick(View v) {
		warrantActivity.countEdit.setText(ByteUtil.leadingDigits(warrantActivity.lastCode));
		warrantActivity.countEdit.postInvalidate();
	}

	private TradeWarrantActivity warrantActivity;
}
