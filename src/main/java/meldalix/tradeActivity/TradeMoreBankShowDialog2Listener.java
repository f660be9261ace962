/*
 * Any click opens the multi-bank screen's managed dialog with id 2 through the activity's
 * showDialog.
 */
package meldalix.tradeActivity;

import android.view.View;

/**
 * 点击后显示 2 号对话框
 */
final class TradeMoreBankShowDialog2Listener implements View.OnClickListener {
	
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankShowDialog2Listener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onClick(View view) {
		activity.showDialog(2);
	}

}
