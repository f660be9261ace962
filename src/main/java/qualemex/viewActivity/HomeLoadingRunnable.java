/*
 * Shows the home loading indicator when run. When pageCount is zero or negative it switches to the
 * empty state instead: the no-stock layout is shown, and the list and the indicator are hidden.
 * Each view is null-checked on its own.
 */
package qualemex.viewActivity;

import android.view.View;

final class HomeLoadingRunnable
implements Runnable {
    private HomeViewActivity activity;

    public final void run() {
        if (activity.progressLayout != null) {
            activity.progressLayout.setVisibility(View.VISIBLE);
        }
        // With no pages the indicator is shown and then hidden again within the same run, so only
        // the empty-state layout stays visible.
        if (activity.pageCount<=0) {
            if (activity.noStockLayout != null) {
                activity.noStockLayout.setVisibility(View.VISIBLE);
            }
            if (activity.stockListView != null) {
                activity.stockListView.setVisibility(View.GONE);
            }
            if (activity.progressLayout != null) {
                activity.progressLayout.setVisibility(View.GONE);
            }
        }
    }

    HomeLoadingRunnable(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
