/*
 * Attaches the home activity's stock list adapter to its list view when run, and skips the call
 * while either view or adapter is null.
 */
package qualemex.viewActivity;

final class HomeAdapterRetryRunnable implements Runnable {
    private HomeViewActivity activity;

    public final void run() {
        if (activity.stockListView != null && activity.stockListAdapter != null) {
            activity.stockListView.setAdapter(activity.stockListAdapter);
        }
    }

    HomeAdapterRetryRunnable(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
