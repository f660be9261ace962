/*
 * Handles taps in the detail chart screen's menu popup. Positions 0, 1, 3 and 4 put the activity's
 * stock name, code, market id and type into an AppView and navigate to targets 5, 6, 3 and 4.
 * Position 2 calls openView(9) instead. Each handled tap then dismisses detailMenuPopup and
 * finishes the activity; any other position does nothing and leaves the popup open.
 */
package meldalix.quoteActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppView;

final class DetailChartMenuListener implements AdapterView.OnItemClickListener {
	private DetailChartActivity activity;

	DetailChartMenuListener(DetailChartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			// Positions 0, 1, 3 and 4 write these same four keys, two as strings and two as bytes,
			// so a change to one block needs the same change in the others.
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.stockMarketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 5);
			activity.startActivity(viewJumper);
			
			// The popup is dismissed before finish() so it does not stay attached to a window that
			// is going away.
			activity.detailMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 1) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.stockMarketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 6);
			activity.startActivity(viewJumper);
			
			activity.detailMenuPopup.dismiss();
			activity.finish();
		}
		else if (position == 2) {
			activity.openView(9);
			activity.detailMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 3) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.stockMarketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 3); 
			activity.startActivity(viewJumper);
			
			activity.detailMenuPopup.dismiss();
			activity.finish();
		}
		
		if (position == 4) {
			AppView viewJumper = new AppView();
			Bundle extras = new Bundle();
			extras.putString("stkName", activity.stockName);
			extras.putString("stkCode", activity.stockCode);
			extras.putByte("stkMarketID", activity.stockMarketId);
			extras.putByte("stkType", activity.stockType);
			viewJumper.putExtras(extras);
			viewJumper.navigateTo(activity, 4);
			activity.startActivity(viewJumper);
			
			activity.detailMenuPopup.dismiss();
			activity.finish();
		}
	}

}
