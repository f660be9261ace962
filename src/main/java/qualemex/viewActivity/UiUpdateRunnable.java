package qualemex.viewActivity;

import android.view.View;

/**
 * Runs on the UI thread once a watchlist page has arrived: the counterpart of HomeLoadingRunnable,
 * it hides the progress and "no stock" layouts and shows the list.
 */
final class UiUpdateRunnable
implements Runnable {
    private HomeViewActivity activity;

    public final void run() {
        if (activity.progressLayout != null) {
            activity.progressLayout.setVisibility(View.GONE);
        }
        if (activity.noStockLayout != null) {
            activity.noStockLayout.setVisibility(View.GONE);
        }
        if (activity.stockListView != null) {
            activity.stockListView.setVisibility(View.VISIBLE);
        }
    }

    UiUpdateRunnable(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
