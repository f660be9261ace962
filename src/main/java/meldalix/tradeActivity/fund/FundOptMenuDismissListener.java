/*
 * Handles taps in the trade screen's popup menu. Positions 0 to 3 each open HomeViewActivity, send
 * an event to its live instance, close popupWindow and finish the trade screen, and any other
 * position does nothing.
 */
package meldalix.tradeActivity.fund;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

// 菜单选中事件
final class FundOptMenuDismissListener implements
        AdapterView.OnItemClickListener {
    private FundOptActivity activity;

    /**
     * Keeps the trade screen so the handler can reach its popupWindow and start activities from
     * it.
     */
    FundOptMenuDismissListener(FundOptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        if (position == 0) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            // Position 0 sends onEvent(1, 4), and positions 1, 2 and 3 send 5, 6 and 3. Each call
            // is skipped while HomeViewActivity.instance is null.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 4);
            // The popup is closed before finish() so the menu does not outlive the screen that
            // showed it.
            activity.popupWindow.dismiss();
            activity.finish();
        }
        if (position == 1) {

            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 5);
            activity.popupWindow.dismiss();
            activity.finish();
        }
        if (position == 2) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 6);
            activity.popupWindow.dismiss();
            activity.finish();
        }
        if (position == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 3);
            activity.popupWindow.dismiss();
            activity.finish();
        }
    }
}
