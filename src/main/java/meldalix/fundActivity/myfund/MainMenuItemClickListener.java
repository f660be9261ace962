/*
 * Handles the bottom toolbar of MyFundMainActivity. Positions 0 to 3 all start HomeViewActivity
 * and finish this screen. Positions 1 to 3 also call onEvent(1, n) on HomeViewActivity.instance,
 * with n being 2, 0 and 1, when that static instance exists. Position 4 toggles
 * activity.popupWindow: it hides the popup if it is showing and otherwise shows it above the
 * toolbar.
 */
package meldalix.fundActivity.myfund;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    private MyFundMainActivity activity;

    MainMenuItemClickListener(MyFundMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            //跳转到首页
            Intent it = new Intent();
            it.setClass(activity, HomeViewActivity.class);
            activity.startActivity(it);
            activity.finish();
        } else if (position == 1) {
            Intent it = new Intent();
            it.setClass(activity, HomeViewActivity.class);
            activity.startActivity(it);
            // The event goes to the existing static instance right after startActivity, and is
            // skipped when no instance exists.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(2));
            activity.finish();
        } else if (position == 2) {
            Intent it = new Intent();
            it.setClass(activity, HomeViewActivity.class);
            activity.startActivity(it);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(0));
            activity.finish();
        } else if (position == 3) {
            Intent it = new Intent();
            it.setClass(activity, HomeViewActivity.class);
            activity.startActivity(it);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(1));
            activity.finish();
        } else if (position == 4) {
            if (activity.popupWindow != null) {
                // A tap on position 4 while the popup is open only closes it.
                if (activity.popupWindow.isShowing()) {
                    activity.popupWindow.dismiss();
                    return;
                }
                // The toolbar grid's height is used as the y offset from the bottom, so with
                // Gravity.BOTTOM the popup sits just above the toolbar.
                int yHeight = activity.toolbarGrid.getHeight();

                activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.fundmenu_catalog),
                        Gravity.BOTTOM, 0, yHeight);
            }
        }
    }
}
