/*
 * Launches the result screen on click, putting the query index, user type, user name, password and
 * both dates as strings into the extras under index, userType, userName, password, from and to.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class TradeQueryResultLauncher implements View.OnClickListener {
	TradeQueryResultLauncher(TradeQueryActivity activity) {
		tradeQueryActivity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("index", tradeQueryActivity.index);
		extras.putInt("userType", tradeQueryActivity.userType);
		extras.putString("userName", tradeQueryActivity.userName);
		extras.putString("password", tradeQueryActivity.password);
		// Both dates are read at click time, so a later pick only affects the next launch.
		extras.putString("from", tradeQueryActivity.fromDateView.getDateString());
		extras.putString("to", tradeQueryActivity.toDateView.getDateString());
		intent.putExtras(extras);
		intent.setClass(tradeQueryActivity, TradeQueryResultActivity.class);
		tradeQueryActivity.startActivity(intent);
	}

	private TradeQueryActivity tradeQueryActivity;
}
