package meldalix.quoteActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppView;

/**
 * Quick-quote popup of the price chart. It matches the detail chart menu but reads marketId and
 * closes quoteMenuPopup.
 */
final class PriceChartQuickMenuListener implements AdapterView.OnItemClickListener {
	private PriceChartActivity activity;
	
	PriceChartQuickMenuListener(PriceChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0, 1, 3 and 4 send the same four stock extras and differ only in the
		// navigateTo target. Each position matches one branch at most.
		if (position == 0) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.marketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 5);
			activity.startActivity(viewJumper);
			
			// Dismissed before finish() so the popup is not left over a finishing window.
			activity.quoteMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 1) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.marketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 6);
			activity.startActivity(viewJumper);
			
			activity.quoteMenuPopup.dismiss();
			activity.finish();
		}
		else if (position == 2) {
			// Position 2 runs a menu action instead of opening a view.
			activity.startView(9);
			activity.quoteMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 3) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.marketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 3); 
			activity.startActivity(viewJumper);
			
			activity.quoteMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 4) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.marketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 4);
			activity.startActivity(viewJumper);
			
			activity.quoteMenuPopup.dismiss();
			activity.finish();
		}
	}
}
