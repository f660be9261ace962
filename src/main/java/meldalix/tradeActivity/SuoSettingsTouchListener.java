package meldalix.tradeActivity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import qualemex.viewActivity.SystemSetActivity;

/**
 * Touch listener on TradeSuoActivity that opens SystemSetActivity and leaves TradeSuoActivity
 * running.
 */
final class SuoSettingsTouchListener implements View.OnTouchListener{
	private TradeSuoActivity activity;
	SuoSettingsTouchListener(TradeSuoActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		
		Intent intent = new Intent();
		intent.setClass(activity, SystemSetActivity.class);
		activity.startActivity(intent);

		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}

}
