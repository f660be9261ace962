/*
 * Opens MyFundMainActivity with actionIndex 3 whenever the bound view is clicked, and finishes the
 * list screen. This is the same target as position 5 of the list menus.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class MyFundMainLaunchListener implements View.OnClickListener {

	private MyFundListActivity activity;

	MyFundMainLaunchListener(MyFundListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		Bundle bund = new Bundle();
		bund.putInt("actionIndex", 3);
		intent.putExtras(bund);
		intent.setClass(activity, MyFundMainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
