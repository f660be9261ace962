/*
 * Handles the login screen's bottom toolbar. Positions 0 to 2 open HomeViewActivity and finish the
 * login screen, position 4 toggles the More popup, and other positions do nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * 这个类是登录页面底部菜单点击时，菜单的监听器。
 */
final class TradeLoginMenuItemListener implements AdapterView.OnItemClickListener {
	// 持有对Activity类实例的引用，方便访问数据和调用方法
	private TradeLoginActivity activity;

	/**
	 * 构造器
	 */
	TradeLoginMenuItemListener(TradeLoginActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (arg2 == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Position 1 forwards event code 2 and position 2 forwards code 0 to the home instance
			// when one exists. Position 0 forwards nothing.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			activity.finish();
		} else if (arg2 == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			activity.finish();
		}
 
		if (arg2 == 4) {
			if (activity.menuPopup != null) {
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
				} else {
					// The popup is anchored to the scroll view at the bottom and lifted by the
					// toolbar grid's height, so it sits just above the toolbar.
					int bottomOffset = activity.toolbarGrid.getHeight();
					activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.scrollView),
							Gravity.BOTTOM, 0, bottomOffset);
				}
			}
		}
	}

}
