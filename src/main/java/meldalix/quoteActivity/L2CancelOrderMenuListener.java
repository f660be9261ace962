/*
 * Maps a tapped position in this chart menu to another screen for the same stock. Positions 0, 1,
 * 3 and 4 build an AppView with four stock extras, and position 2 uses the activity's static
 * openView. The positions are tested one by one rather than in a switch, and each position matches
 * at most one test.
 */
package meldalix.quoteActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppView;

/**
 * Second popup on the cancel-order chart. Each handled item opens another view with the same stock
 * extras, closes chartMenuPopup and finishes.
 */
final class L2CancelOrderMenuListener implements AdapterView.OnItemClickListener {

	/**
	 * The activity holds the stock fields and chartMenuPopup. They are read at tap time, so the
	 * extras reflect the stock currently shown.
	 */
	private L2CancleOrderActivity activity;

	L2CancelOrderMenuListener(L2CancleOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// Positions 0, 1, 3 and 4 go through AppView.navigateTo with 5, 6, 3 and 4. Position 2
		// goes through openView(9).
		if(position == 0)
		{
			// The keys stkName, stkCode, stkMarketID and stkType are the same ones
			// KLineTypeSelectListener uses when it restarts KLineActivity.
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 5);
			activity.startActivity(appView);
			// The popup is dismissed before finish so that it does not outlive the activity's
			// window.
			activity.chartMenuPopup.dismiss();
			activity.finish();
	
		}
		if(position == 1 )
		{
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 6);
			activity.startActivity(appView);
			activity.chartMenuPopup.dismiss();
			activity.finish();
		}
		else if(position == 2){
			// This position leaves building the intent to openView with 9, so no stock bundle is
			// made here.
			L2CancleOrderActivity.openView(activity, 9);
			activity.chartMenuPopup.dismiss();
			activity.finish();
		}
		if(position == 3 )
		{
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 3);
			activity.startActivity(appView);
			activity.chartMenuPopup.dismiss();
			activity.finish();
		}
		// Positions above 4 do nothing and leave chartMenuPopup open.
		if(position == 4 )
		{
			// Position 4 passes 4 to navigateTo, matching the number the trade popup sends to
			// openView for its position 3.
			AppView appView = new AppView();
			Bundle bundle = new Bundle();
			bundle.putString("stkName", activity.stockName);
			bundle.putString("stkCode", activity.stockCode);
			bundle.putByte("stkMarketID", activity.marketId);
			bundle.putByte("stkType", activity.stockType);
			appView.putExtras(bundle);
			appView.navigateTo(activity, 4);
			activity.startActivity(appView);
			activity.chartMenuPopup.dismiss();
			activity.finish();
		}
		
	}
}
