/*
 * Handles taps on HotPlateActivity's bottom toolbar grid. Positions 0 to 3 each open
 * HomeViewActivity and finish this screen, and 1, 2 and 3 also send onEvent(1, 2), (1, 0) or (1,
 * 1) to the home screen. Position 4 toggles menuWindow above the toolbar, and other positions do
 * nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HotPlateItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private HotPlateActivity hotPlateActivity = null;
	
	HotPlateItemClickListener(HotPlateActivity hotPlateActivity) {
		this.hotPlateActivity = hotPlateActivity;
	}
	
	public final void onItemClick(android.widget.AdapterView<?> av, android.view.View view, int which, long id) {
		if (which == 0) {
			Intent intent0 = new Intent();
			intent0.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent0);
			
			this.hotPlateActivity.finish();
		} else if (which == 1) {
			Intent intent1 = new Intent();
			intent1.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent1);
			// startActivity returns before the home screen is created, so onEvent reaches only an
			// instance already held in HomeViewActivity.instance. With none, the event is skipped.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
			
			this.hotPlateActivity.finish();
		} else if (which == 2) {
			Intent intent2 = new Intent();
			intent2.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent2);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
			
			this.hotPlateActivity.finish();
		} else if (which == 3) {
			Intent intent3 = new Intent();
			intent3.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent3);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
			
			this.hotPlateActivity.finish();
		} else if(which == 4) {
			// With no menu window built, the menu item does nothing.
			if (this.hotPlateActivity.menuWindow == null) {
				return;
			}
			if(this.hotPlateActivity.menuWindow.isShowing()) {
				this.hotPlateActivity.menuWindow.dismiss();
			}else{
				// 显示位置
				final int gridHeight = this.hotPlateActivity.toolbarGrid.getHeight();
				// With Gravity.BOTTOM, the toolbar height passed as the y offset lifts the popup
				// clear of the grid: a 96-pixel grid puts the popup's bottom edge 96 pixels above
				// the bottom.
				View rootView = this.hotPlateActivity
						.findViewById(R.id.ListView_catalog);

				// 显示菜单
				this.hotPlateActivity.menuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0,
						gridHeight);
			}
		}
	}
}
