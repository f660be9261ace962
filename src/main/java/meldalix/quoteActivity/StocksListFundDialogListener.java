/*
 * Opens FundListActivity for the item picked in a dialog and finishes the list screen. The picked
 * index chooses the title from fundNames and is passed on as indexID.
 */
package meldalix.quoteActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import meldalix.fundActivity.FundListActivity;

final class StocksListFundDialogListener implements DialogInterface.OnClickListener {
	private StocksListActivity activity;
	
	StocksListFundDialogListener(StocksListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//设置加载标志
		activity.firstLoad = true;
		
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		// which must lie within fundNames, or the lookup throws before anything opens.
		extras.putString("title", activity.fundNames[which]);
		extras.putInt("indexID", which);
		intent.putExtras(extras);
		intent.setClass(activity, FundListActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
