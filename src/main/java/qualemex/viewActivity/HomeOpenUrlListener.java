/*
 * Handles a dialog button by starting the update screen for the download URL given to the
 * constructor, telling that screen whether the update is forced.
 */
package qualemex.viewActivity;

import android.content.DialogInterface;
import android.content.Intent;

final class HomeOpenUrlListener
implements DialogInterface.OnClickListener {
    private HomeViewActivity activity;
    private final String url;

    public final void onClick(DialogInterface dialogInterface, int n) {
        // A forced update calls exitApp first, and the update screen is still started after that
        // call.
        if (this.activity.updateForced) {
            HomeViewActivity.exitApp(this.activity);
        }
        // The flag extra is "3" for a forced update and "2" otherwise; noticeInfo is always sent
        // as an empty string.
        Intent intent = new Intent(this.activity, UpdateAppActivity.class).putExtra("flag", this.activity.updateForced ? "3" : "2")
                .putExtra("updateUrl", this.url).putExtra("noticeInfo", "");
        this.activity.startActivity(intent);
    }

    HomeOpenUrlListener(HomeViewActivity homeViewActivity, String string) {
        this.activity = homeViewActivity;
        this.url = string;
    }
}
