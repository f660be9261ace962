/*
 * Opens TradeQueryResultActivity with query index 23, the same index BuybackHomeActivity sends for
 * its last catalog entry. The user type, name and password are passed on from TradeHomeActivity's
 * static fields.
 */
package meldalix.tradeActivity.buyback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeQueryResultActivity;

final class QueryClickListener implements View.OnClickListener {
	
	private BuyBackBuyActivity activity;
	
	QueryClickListener(BuyBackBuyActivity activity) {
	    this.activity = activity;
	}
	
	@Override
    public final void onClick(View view) {
    	Intent it = new Intent();
		Bundle data = new Bundle();
		// The receiving activity reads this index to choose which query it runs.
		data.putInt("index", 23);
		data.putInt("userType", TradeHomeActivity.userType);			
		data.putString("userName", TradeHomeActivity.userName);			
		data.putString("password", TradeHomeActivity.password);
		it.putExtras(data);
		
		it.setClass(activity, TradeQueryResultActivity.class);
		activity.startActivity(it);
    }
}
