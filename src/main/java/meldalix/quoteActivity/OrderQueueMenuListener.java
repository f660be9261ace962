/*
 * Handles taps on the order-queue page's sub-menu grid. Positions 0, 1, 3 and 4 each pass the
 * activity's stockName, stockCode, marketId and stockType to a new AppView under the stkName,
 * stkCode, stkMarketID and stkType keys, choose its target with navigateTo codes 5, 6, 3 and 4,
 * and start it. Position 2 calls L2tradeorderqueueActivity.openView instead. After any handled
 * position the sub-menu popup is dismissed and the activity finishes; other positions are ignored.
 */
package meldalix.quoteActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppView;

final class OrderQueueMenuListener implements AdapterView.OnItemClickListener {

	
	private L2tradeorderqueueActivity activity;
	OrderQueueMenuListener(L2tradeorderqueueActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long rowid) {
		
		// subMenuPopup is dismissed before finish() so the popup window does not outlive the
		// activity that owns it.
		if (position == 0) {
		    AppView page = new AppView();
		    Bundle bundle = new Bundle();
		    bundle.putString("stkName", activity.stockName);
		    bundle.putString("stkCode", activity.stockCode);
		    bundle.putByte("stkMarketID", activity.marketId);
		    bundle.putByte("stkType", activity.stockType);
		    page.putExtras(bundle);

		    page.navigateTo(activity, 5);

		    activity.startActivity(page);
		    activity.subMenuPopup.dismiss();
		    activity.finish();
		}
		// The else links only positions 1 and 2. Since position holds one value, at most one block
		// runs regardless.
		if (position == 1) {
            AppView page = new AppView();
            Bundle bundle = new Bundle();
            bundle.putString("stkName", activity.stockName);
            bundle.putString("stkCode", activity.stockCode);
            bundle.putByte("stkMarketID", activity.marketId);
            bundle.putByte("stkType", activity.stockType);
            page.putExtras(bundle);

            page.navigateTo(activity, 6);

            activity.startActivity(page);
            activity.subMenuPopup.dismiss();
            activity.finish();
        } else if (position == 2) {
		    // Position 2 opens no page and delegates to openView with code 9 instead.
		    L2tradeorderqueueActivity.openView(activity, 9);
		    activity.subMenuPopup.dismiss();
		    activity.finish();
		}

		if (position == 3) {
		    AppView page = new AppView();
		    Bundle bundle = new Bundle();
		    bundle.putString("stkName", activity.stockName);
		    bundle.putString("stkCode", activity.stockCode);
		    bundle.putByte("stkMarketID", activity.marketId);
		    bundle.putByte("stkType", activity.stockType);
		    page.putExtras(bundle);

		    page.navigateTo(activity, 3);

		    activity.startActivity(page);
		    activity.subMenuPopup.dismiss();
		    activity.finish();
		}

		if (position == 4) {
		    AppView page = new AppView();
		    Bundle bundle = new Bundle();
		    bundle.putString("stkName", activity.stockName);
		    bundle.putString("stkCode", activity.stockCode);
		    bundle.putByte("stkMarketID", activity.marketId);
		    bundle.putByte("stkType", activity.stockType);
		    page.putExtras(bundle);

		    page.navigateTo(activity, 4);

		    activity.startActivity(page);
		    activity.subMenuPopup.dismiss();
		    activity.finish();
		}

		
	}

}
