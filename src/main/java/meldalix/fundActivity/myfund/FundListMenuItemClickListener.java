/*
 * Handles taps on the fund list's menu popup. Positions 0 and 1 reopen MyFundMainActivity with
 * actionIndex 4 or 3 and close the list. Position 2 switches this same list in place to category 0
 * at AppConfig.tableInfo2Url. Position 3 opens MyFundOptionActivity on top without closing the
 * list.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;

final class FundListMenuItemClickListener implements AdapterView.OnItemClickListener 
{
	private MyFundListActivity activity;
	FundListMenuItemClickListener(MyFundListActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// The popup closes first for every position, including positions that no branch below
		// handles.
		activity.menuPopup.dismiss();
		if (position == 0) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("actionIndex", 4);
			it.putExtras(bundle);
			it.setClass(activity, MyFundMainActivity.class);
			activity.startActivity(it);
			activity.finish();
			}
			
			if (position == 1) {
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("actionIndex", 3);
				it.putExtras(bundle);
				it.setClass(activity, MyFundMainActivity.class);
				activity.startActivity(it);
				activity.finish();
			}
			if (position == 2) {
				activity.titleView.setText("星河理财");
				// url and category are set before reload() and buildMenu() run, in the same order
				// the option and stock listeners use for this switch.
				activity.url = AppConfig.tableInfo2Url;
				activity.loadCategory(0);
				activity.reload();
				activity.buildMenu();
			}
				
			if (position == 3) {
				Intent it = new Intent();
				it.setClass(activity, MyFundOptionActivity.class);
				activity.startActivity(it);
			}
			
	}
}
