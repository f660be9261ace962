package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener for the query button in the margin buy/sell activity.
 * Launches the {@link MarginQueryResultActivity} with the current session credentials.
 */
final class QueryClickListener implements OnClickListener {

	private MarginBuySellActivity activity;

	QueryClickListener(MarginBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// buySellIndex goes both as queryType and as the request code, so the returned result can
		// be matched to the mode that launched it.
		bundle.putInt("queryType", activity.buySellIndex);
		bundle.putString("userName", activity.userName);
		bundle.putString("password", activity.password);
		intent.putExtras(bundle);
		intent.setClass(activity, MarginQueryResultActivity.class);
		activity.startActivityForResult(intent, activity.buySellIndex);
	}
}
