/*
 * Calls clearResult on MarginStockToStockActivity and then opens MarginQueryResultActivity for a
 * result, passing the user name, password and query type 4.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MarginStockToStockQueryClickListener implements View.OnClickListener{
	private MarginStockToStockActivity activity;
	MarginStockToStockQueryClickListener(MarginStockToStockActivity activity){
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.clearResult();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("queryType", 4);
		bundle.putString("userName", activity.userName);
		bundle.putString("password", activity.password);
		intent.putExtras(bundle);
		intent.setClass(activity,
				MarginQueryResultActivity.class);
		// The request code equals the query type, so the returning result carries 4.
		activity.startActivityForResult(intent,
				4);
	}
}
