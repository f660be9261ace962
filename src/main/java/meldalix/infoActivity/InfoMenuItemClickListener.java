/*
 * Handles taps on the information page's bottom toolbar by position. Positions 0 to 3 open
 * HomeViewActivity and close this page, and position 4 toggles the more-options popup. Any other
 * position is ignored.
 */
package meldalix.infoActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class InfoMenuItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private GTinformationActivity activity;

	InfoMenuItemClickListener(GTinformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		switch (arg2) {
		case 0: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			// 关闭资讯页
			activity.finish();
		}
			break;
		// Positions 1 to 3 also pass a fixed event pair to the existing HomeViewActivity instance
		// when one is set: (1, 2), (1, 0) and (1, 1) respectively.
		case 1: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			// 关闭资讯页
			activity.finish();
		}
			break;
		case 2: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			// 关闭资讯页
			activity.finish();
		}
			break;
		case 3: {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			// 关闭资讯页
			activity.finish();
		}
			break;
		case 4: // 弹出更多选项菜单
			if (activity.menuPopup != null) {
				// A second tap while the popup is showing closes it instead of reopening it.
				if (activity.menuPopup.isShowing()) {
					activity.menuPopup.dismiss();
					break;
				}
				// The popup is anchored to the bottom of the infoWebkit view and raised by the
				// toolbar grid's height, so it sits above the toolbar.
				int yPos = activity.toolbarGrid.getHeight();

				activity.menuPopup.showAtLocation((View) activity
						.findViewById(R.id.infoWebkit), Gravity.BOTTOM, 0, yPos);
			}
			break;
		}
	}

}
