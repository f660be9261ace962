/*
 * Handles item taps on the fund home screen. Positions 0 to 3 open HomeViewActivity and finish
 * this screen, and 1 to 3 also send an event to its live instance. Position 4 shows or hides the
 * same menuPopup that FundHomeMenuDismissListener dismisses.
 */
package meldalix.tradeActivity.fund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

// 菜单选中事件
final class FundHomeMenuItemListener implements AdapterView.OnItemClickListener {
    // 页面
    private FundHomeActivity activity;

    FundHomeMenuItemListener(FundHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // Position 0 only switches screens and sends no event to HomeViewActivity.
        if (position == 0) {
            Intent intent = new Intent();
            // 指定intent要启动的类
            intent.setClass(activity, HomeViewActivity.class);
            // 启动一个新的Activity
            activity.startActivity(intent);
            // 结束当前的Activity
            activity.finish();
        } else if (position == 1) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            // Positions 1, 2 and 3 send event codes 2, 0 and 1, skipped while no HomeViewActivity
            // instance is held.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
            activity.finish();
        } else if (position == 2) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
            activity.finish();
        } else if (position == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
            activity.finish();
        } else if (position == 4) {
            // Position 4 does nothing until menuPopup exists. After that it toggles, so a tap on a
            // showing menu closes it.
            if (activity.menuPopup != null) {
                if (activity.menuPopup.isShowing()) {
                    activity.menuPopup.dismiss();
                } else {
                    // xPos holds the toolbarGrid height and is passed as the y offset. With
                    // Gravity.BOTTOM a height of 120 px puts the popup 120 px above the bottom,
                    // clear of the grid, in the window holding trademenu_catalog.
                    int xPos = activity.toolbarGrid.getHeight();
                    activity.menuPopup.showAtLocation(
                            (View) activity.findViewById(R.id.trademenu_catalog),
                            Gravity.BOTTOM, 0, xPos);
                }
            }
        }
    }
}
