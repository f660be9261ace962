/*
 * Clears the multi-bank screen's inputs on every message, regardless of its contents.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

final class TradeMoreBankRefreshHandler extends Handler {
	
	private TradeMoreBankActivity activity  ;
	TradeMoreBankRefreshHandler(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	@Override
	public final void handleMessage(Message msg) {		
		activity.clearInputs();
	}

}
