/*
 * Handles cancelling a dialog on the home activity: if the pending update is forced, cancelling
 * exits the app; otherwise cancelling has no effect.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class HomeCancelListener
implements DialogInterface.OnCancelListener {
    private HomeViewActivity activity;

    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.updateForced) {
            HomeViewActivity.exitApp(this.activity);
        }
    }

    HomeCancelListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
