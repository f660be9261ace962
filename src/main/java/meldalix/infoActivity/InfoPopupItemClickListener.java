/*
 * Handles taps in the more-options popup. Position 0 reloads the page and keeps it open. Positions
 * 1 to 3 open HomeViewActivity, notify its static instance, dismiss the popup and close this page.
 */
package meldalix.infoActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class InfoPopupItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	private GTinformationActivity activity;

	InfoPopupItemClickListener(GTinformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 == 0) {
			activity.webView.reload();
			activity.menuPopup.dismiss();
		}
		if (arg2 == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);

			// Positions 1, 2 and 3 send the event pairs (1, 4), (1, 5) and (1, 6); the call is
			// skipped when no instance is set.
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (arg2 == 2) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			// 关闭资讯页
			activity.menuPopup.dismiss();
			activity.finish();
		}
		if (arg2 == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, HomeViewActivity.class);
			activity.startActivity(intent);
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			// 关闭资讯页
			activity.menuPopup.dismiss();
			activity.finish();
		}
	}

}
