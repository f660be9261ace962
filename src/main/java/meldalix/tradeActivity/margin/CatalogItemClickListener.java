/*
 * Handles taps on the margin home screen's popup catalog. Positions 0 to 3 each open
 * HomeViewActivity, pass event 1 with an argument of 4, 5, 6 or 3 to the running home instance,
 * dismiss the popup and finish the current screen. Any other position does nothing.
 */
package meldalix.tradeActivity.margin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import qualemex.viewActivity.HomeViewActivity;

final class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    private MarginHomeActivity activity;

    CatalogItemClickListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                  long arg3) {
        // Every branch keeps the same order: start the home activity, signal the live instance,
        // dismiss the popup, then finish().
        if (arg2 == 0) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            // The event is sent only if the static instance is set at this moment. startActivity
            // returns before the new screen is created, so the started activity does not receive
            // it here.
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(4));
            activity.menuPopup.dismiss();
            activity.finish();
        }

        if (arg2 == 1) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(5));
            activity.menuPopup.dismiss();
            activity.finish();
        }

        if (arg2 == 2) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(6));
            activity.menuPopup.dismiss();
            activity.finish();
        }

        if (arg2 == 3) {
            Intent intent = new Intent();
            intent.setClass(this.activity, HomeViewActivity.class);
            activity.startActivity(intent);
            if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1,
                    Integer.valueOf(3));
            activity.menuPopup.dismiss();
            activity.finish();
        }
    }
}
