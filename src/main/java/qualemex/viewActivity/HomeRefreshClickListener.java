/*
 * Hides the home activity's module badge by calling hideModuleBadge with the argument 0 on each
 * click; the clicked view is ignored.
 */
package qualemex.viewActivity;

import android.view.View;

final class HomeRefreshClickListener
implements View.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(View view) {
        HomeViewActivity.hideModuleBadge(this.activity, 0);
    }

    HomeRefreshClickListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
