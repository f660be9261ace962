/*
 * Handles taps in HotPlateActivity's popup menu. Items 0 to 3 each open HomeViewActivity, send
 * onEvent(1, 4), (1, 5), (1, 6) or (1, 3) to the home screen, dismiss menuWindow and finish this
 * screen. Other positions do nothing.
 */
package meldalix.quoteActivity;

import android.content.Intent;

import qualemex.viewActivity.HomeViewActivity;

/**
 * 底部菜单目录项
 * */
final class HotPlateMenuClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private HotPlateActivity hotPlateActivity = null;

	HotPlateMenuClickListener(HotPlateActivity hotPlateActivity) {
		this.hotPlateActivity = hotPlateActivity;
	}

	public final void onItemClick(android.widget.AdapterView<?> av,
			android.view.View view, int which, long id) {
		
		// The checks are separate ifs rather than an else chain, but which holds one value, so at
		// most one branch runs.
		if (which == 0) {
			Intent intent0 = new Intent();
			intent0.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent0);
			
			// The event reaches only an instance already set in HomeViewActivity.instance, because
			// startActivity returns before the new screen exists. It is sent before the menu
			// closes and the activity finishes.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);

			// menuWindow must be non-null here. It is dismissed before finish so its window does
			// not outlive the activity.
			this.hotPlateActivity.menuWindow.dismiss();
			this.hotPlateActivity.finish();
		}

		if (which == 1) {
			Intent intent1 = new Intent();
			intent1.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent1);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);

			this.hotPlateActivity.menuWindow.dismiss();
			this.hotPlateActivity.finish();
		}

		if (which == 2) {
			Intent intent2 = new Intent();
			intent2.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent2);

			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);

			this.hotPlateActivity.menuWindow.dismiss();
			this.hotPlateActivity.finish();
		}

		if (which == 3) {
			Intent intent1 = new Intent();
			intent1.setClass(this.hotPlateActivity, HomeViewActivity.class);
			this.hotPlateActivity.startActivity(intent1);

			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);

			this.hotPlateActivity.menuWindow.dismiss();
			this.hotPlateActivity.finish();
		}
	}
}
