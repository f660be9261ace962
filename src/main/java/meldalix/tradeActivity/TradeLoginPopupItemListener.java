/*
 * Handles the More popup on the login screen. Positions 0 to 3 each open HomeViewActivity, forward
 * an event to the home instance when it exists, dismiss the popup and finish the login screen;
 * other positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

/**
 * 这个类是“更多”弹出菜单项的单击事件监听器。
 */
final class TradeLoginPopupItemListener implements AdapterView.OnItemClickListener {
	/**
	 * 持有对activity的引用
	 */
	private TradeLoginActivity activity;

	/**
	 * 构造器
	 */
	TradeLoginPopupItemListener(TradeLoginActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// The event codes by position are: 0 sends 4, 1 sends 5, 2 sends 6 and 3 sends 3, the
			// same as the other screens' More popups.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// menuPopup is dismissed without a null check, so it must exist whenever this listener
			// can fire.
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (arg2 == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (arg2 == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if(arg2 == 3){
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			activity.menuPopup.dismiss();
			activity.finish();
		}
	}

}
