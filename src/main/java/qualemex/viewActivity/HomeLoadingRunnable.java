package qualemex.viewActivity;

final class HomeLoadingRunnable
implements Runnable {
    private HomeViewActivity activity;

    public final void run() {
        if (activity.progressLayout != null) {
            activity.progressLayout.setVisibility(0);
        }
        if (activity.pageCount<=0) {
            if (activity.noStockLayout != null) {
                activity.noStockLayout.setVisibility(0);
            }
            if (activity.stockListView != null) {
                activity.stockListView.setVisibility(8);
            }
            if (activity.progressLayout != null) {
                activity.progressLayout.setVisibility(8);
            }
        }
    }

    HomeLoadingRunnable(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
