/*
 * Handles the multi-bank screen's bottom toolbar. Positions 0 to 3 open HomeViewActivity and
 * finish this screen, position 4 toggles popupWindow above the toolbar, and other positions do
 * nothing.
 */
package meldalix.tradeActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

/**
 * 底部菜单的监听器
 */
final class TradeMoreBankMenuItemListener implements AdapterView.OnItemClickListener {

	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankMenuItemListener(TradeMoreBankActivity activity) {
		this.activity = activity ;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 1:
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// Positions 1, 2 and 3 also forward event codes 2, 0 and 1 to the running home
			// instance; the null check skips this when there is none. Position 0 forwards nothing.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			activity.finish();
			break;
		case 2:
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			activity.finish();
			break;
		case 3:
			intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			activity.finish();
			break;
			
		case 4:
			// 显示或隐藏“更多”弹出菜单
			if (activity.popupWindow != null) {
				if (activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();					
				} else {
					// The bottom grid's height is the offset, so the popup, anchored to mytoolsbar
					// at the bottom, appears just above the toolbar.
					int bottomOffset = activity.bottomGrid.getHeight();
					activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.mytoolsbar),
							Gravity.BOTTOM, 0, bottomOffset);
				}
			}
			break;
		default:
			break;
		}
	}

}
