/*
 * Handles taps on the settings screen's bottom toolbar, but only once
 * AppConfig.startupConfigLoaded is set; before that every tap is ignored. Positions 0 to 3 return
 * to HomeViewActivity and finish this screen, and 1 to 3 also send a kind-1 event. Position 4
 * shows or hides the popup menu.
 */
package qualemex.viewActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    private SystemSetActivity activity;

    SettingsItemClickListener(final SystemSetActivity systemSetActivity) {
        activity = systemSetActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (AppConfig.startupConfigLoaded) {
            // Position 0 returns home without sending an event.
            if (position == 0) {
                Intent intent = new Intent();
                intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            if (position == 1) {
                Intent intent = new Intent();
                intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
                activity.startActivity(intent);
                // Codes by position: 1 sends 2, 2 sends 0 and 3 sends 1. The event goes to the
                // instance that is current at call time, because startActivity does not create the
                // activity synchronously.
                if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 2);
                activity.finish();
            }
            if (position == 2) {
                Intent intent = new Intent();
                intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
                activity.startActivity(intent);
                if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 0);
                activity.finish();
            }
            if (position == 3) {
                Intent intent = new Intent();
                intent.setClass(activity, qualemex.viewActivity.HomeViewActivity.class);
                activity.startActivity(intent);
                if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, 1);
                activity.finish();
            }
            if (position == 4) {
                if (activity.menuPopup != null) {
                    // Acts as a toggle: a showing popup closes and a hidden one opens; with no
                    // popup, nothing happens.
                    if (activity.menuPopup.isShowing()) {
                        activity.menuPopup.dismiss();
                    } else {
                        final int popupHeight = activity.toolbarGrid.getHeight();
                        // The popup is anchored through viewSet_catalog at the bottom and raised
                        // by the toolbar's height.
                        activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.viewSet_catalog), Gravity.BOTTOM, 0, popupHeight);
                    }
                }
            }
        }
    }
}
