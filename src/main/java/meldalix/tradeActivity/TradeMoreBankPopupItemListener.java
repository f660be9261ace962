/*
 * Handles the More popup on the multi-bank screen. Positions 0 to 3 each open HomeViewActivity,
 * forward an event to the home instance when it exists, dismiss popupWindow and finish this
 * screen; other positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

/**
 * “更多”弹出菜单的监听器
 */
final class TradeMoreBankPopupItemListener implements AdapterView.OnItemClickListener {
	
	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankPopupItemListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The event codes by position are: 0 sends 4, 1 sends 5, 2 sends 6 and 3 sends 3.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// popupWindow is dismissed without a null check, so it must exist whenever this
			// listener fires.
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if(position == 3){
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			activity.popupWindow.dismiss();
			activity.finish();
		}
	}

}
