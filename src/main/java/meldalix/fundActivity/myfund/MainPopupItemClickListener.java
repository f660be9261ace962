/*
 * Handles the main screen's popup. Positions 0, 2 and 3 start HomeViewActivity and send it
 * onEvent(1, n), with n being 4, 6 and 3, when a static instance exists; they then dismiss the
 * popup and finish. Position 1 stays on this screen, resets menuIndex to -1 and redraws the menu
 * through refreshMenu.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class MainPopupItemClickListener implements AdapterView.OnItemClickListener 
{
	private MyFundMainActivity activity;
	MainPopupItemClickListener(MyFundMainActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		if (position == 0) {
			Intent it = new Intent();
			it.setClass(activity, HomeViewActivity.class);
			activity.startActivity(it);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,Integer.valueOf(4));
			activity.popupWindow.dismiss();
			activity.finish();
		}
		if (position == 1) {
			activity.popupWindow.dismiss();
			// -1 is written to the activity field first, so the field and the refreshMenu argument
			// agree.
			activity.menuIndex = -1;
			MyFundMainActivity.refreshMenu(activity, activity.menuList, activity.menuIndex);
		}

		if (position == 2) {
			Intent it = new Intent();
			it.setClass(activity, HomeViewActivity.class);
			activity.startActivity(it);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,Integer.valueOf(6));
			activity.popupWindow.dismiss();
			activity.finish();
		}

		if (position == 3) {
			Intent it = new Intent();
			it.setClass(activity, HomeViewActivity.class);
			activity.startActivity(it);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,Integer.valueOf(3));
			activity.popupWindow.dismiss();
			activity.finish();
		}
	}

	
}
