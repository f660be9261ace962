/*
 * Handles taps in ExchangeFundHomeActivity's four-item popup menu. Positions 0–3 each start
 * HomeViewActivity, then send onEvent(1, n) to the running home instance if there is one. Each tap
 * dismisses the popup and finishes the fund screen. Other positions do nothing.
 */
package meldalix.tradeActivity.exchangefund;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

/**
 * 交易中心菜单监听
 */
final class HomeMenuClickListener implements AdapterView.OnItemClickListener {
	private ExchangeFundHomeActivity homeActivity;

	HomeMenuClickListener(ExchangeFundHomeActivity tg) {
		this.homeActivity = tg;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Event values follow the menu order: position 0→4, 1→5, 2→6, 3→3. The event goes to
		// whatever HomeViewActivity.instance holds at that moment, and none is sent while it is
		// null.
		if (position == 0) {
			Intent in = new Intent();
			in.setClass(homeActivity, HomeViewActivity.class);
			homeActivity.startActivity(in);
			// 这个四表示到主页的诊断
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
			// The popup belongs to the finishing activity, so it is dismissed before finish() to
			// avoid leaving its window attached.
			homeActivity.menuPopup.dismiss();
			homeActivity.finish();
		}
		if (position == 1) {
			Intent in = new Intent();
			in.setClass(homeActivity, HomeViewActivity.class);
			homeActivity.startActivity(in);
			// 这个5表示到主页的理财中心
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
			homeActivity.menuPopup.dismiss();
			homeActivity.finish();
		}

		if (position == 2) {
			Intent in = new Intent();
			in.setClass(homeActivity, HomeViewActivity.class);
			homeActivity.startActivity(in);
			// 这个6表示到主页的我的空间
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
			homeActivity.menuPopup.dismiss();
			homeActivity.finish();
		}

		if (position == 3) {
			Intent in = new Intent();
			in.setClass(homeActivity, HomeViewActivity.class);
			homeActivity.startActivity(in);
			// 这个3表示到综合选股
			if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
			homeActivity.menuPopup.dismiss();
			homeActivity.finish();
		}
	}
}
