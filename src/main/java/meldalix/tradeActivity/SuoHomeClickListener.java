package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;

import qualemex.viewActivity.HomeViewActivity;

/**
 * Click listener on TradeSuoActivity that opens HomeViewActivity and then finishes
 * TradeSuoActivity, so the back key will not return to it.
 */
final class SuoHomeClickListener implements View.OnClickListener{
	private TradeSuoActivity activity;

	SuoHomeClickListener(TradeSuoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, HomeViewActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
