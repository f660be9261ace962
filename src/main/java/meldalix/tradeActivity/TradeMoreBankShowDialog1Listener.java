/*
 * Any click opens the multi-bank screen's managed dialog with id 1 through the activity's
 * showDialog.
 */
package meldalix.tradeActivity;

import android.view.View;

/**
 * 点击后显示 1 号对话框
 */
final class TradeMoreBankShowDialog1Listener implements View.OnClickListener {
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankShowDialog1Listener(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.showDialog(1);
	}

}
