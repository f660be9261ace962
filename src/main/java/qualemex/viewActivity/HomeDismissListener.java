/*
 * Handles a dialog button on the home activity by clearing its exitConfirming flag and nothing
 * else; which button was pressed is ignored.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;

final class HomeDismissListener
implements DialogInterface.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(DialogInterface dialogInterface, int n) {
        this.activity.exitConfirming = false;
    }

    HomeDismissListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
