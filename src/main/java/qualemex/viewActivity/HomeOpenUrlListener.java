package qualemex.viewActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class HomeOpenUrlListener
implements DialogInterface.OnClickListener {
    private HomeViewActivity activity;
    private final String url;

    public final void onClick(DialogInterface dialogInterface, int n) {
        if (this.activity.updateForced) {
            HomeViewActivity.exitApp(this.activity);
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        this.activity.startActivity(intent);
    }

    HomeOpenUrlListener(HomeViewActivity homeViewActivity, String string) {
        this.activity = homeViewActivity;
        this.url = string;
    }
}
