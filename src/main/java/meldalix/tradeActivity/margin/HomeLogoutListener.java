/*
 * Logout handler for a margin home dialog. It records RESULT_OK, runs the static logout on
 * MarginHomeActivity and then opens HomeViewActivity. Unlike the menu listeners, it does not call
 * finish() on the current screen.
 */
package meldalix.tradeActivity.margin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import qualemex.viewActivity.HomeViewActivity;

final class HomeLogoutListener implements DialogInterface.OnClickListener {

    private MarginHomeActivity activity;

    HomeLogoutListener(MarginHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        MarginHomeActivity.logout();
        Intent intent = new Intent();
        intent.setClass(this.activity, HomeViewActivity.class);
        activity.startActivity(intent);
    }

}
