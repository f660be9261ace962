/*
 * Calls notifyRefresh and then opens MarginQueryResultActivity for a result, passing the user
 * name, password and a query type chosen from transferTypeSpinner.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MarginCollateralTransferQueryClickListener implements View.OnClickListener{
	private MarginCollateralTransferActivity activity;
	MarginCollateralTransferQueryClickListener(MarginCollateralTransferActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.notifyRefresh();
		// The query type defaults to 6 and becomes 5 only for spinner position 1.
		int selectId = 6;
		if (activity.transferTypeSpinner.getSelectedItemPosition() == 1) {
			selectId = 5;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("queryType", selectId);
		bundle.putString("userName", activity.userName);
		bundle.putString("password", activity.password);
		intent.putExtras(bundle);
		intent.setClass(activity,
				MarginQueryResultActivity.class);
		// The query type doubles as the request code, so the returning result carries 5 or 6.
		activity.startActivityForResult(intent, selectId);
	}
	
}
