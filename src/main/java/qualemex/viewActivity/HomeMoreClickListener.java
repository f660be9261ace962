/*
 * Hides the home activity's module badge by calling hideModuleBadge with the argument 100 on each
 * click; the clicked view is not used.
 */
package qualemex.viewActivity;

import android.view.View;

final class HomeMoreClickListener
implements View.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(View view) {
        HomeViewActivity.hideModuleBadge(this.activity, 100);
    }

    HomeMoreClickListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
