/*
 * Handles taps on the margin home screen's bottom toolbar. Positions 0, 1 and 2 open
 * HomeViewActivity and finish this screen; positions 1 and 2 also pass event 1 with argument 2 or
 * 0 to the running home instance. Position 4 toggles the popup menu, and position 3 does nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

final class HomeMenuItemClickListener implements AdapterView.OnItemClickListener {

    private MarginHomeActivity activity;

    HomeMenuItemClickListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                  long arg3) {

        // Position 0 only navigates and sends no event.
        if (arg2 == 0) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (arg2 == 1) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(2));
            activity.finish();
        } else if (arg2 == 2) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(0));
            activity.finish();
        }

        // This check sits outside the chain above, since the positions never overlap. A null
        // menuPopup makes position 4 do nothing.
        if (arg2 == 4 && activity.menuPopup != null) {
            if (activity.menuPopup.isShowing()) {
                activity.menuPopup.dismiss();
            } else {
                // The popup is anchored at the bottom with a y offset equal to the toolbar height,
                // so it opens just above the toolbar.
                int toolbarheight = activity.toolbarGrid.getHeight();
                View parent = activity.findViewById(R.id.trademenu_catalog);
                activity.menuPopup.showAtLocation(parent, Gravity.BOTTOM, 0, toolbarheight);
            }
        }

    }
}
