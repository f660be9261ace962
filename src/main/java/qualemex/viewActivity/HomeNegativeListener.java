/*
 * Handles the negative dialog button on the home activity: if the pending update is forced,
 * pressing it exits the app; otherwise the listener does nothing.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class HomeNegativeListener
implements DialogInterface.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(DialogInterface dialogInterface, int n) {
        if (this.activity.updateForced) {
            HomeViewActivity.exitApp(this.activity);
        }
    }

    HomeNegativeListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
