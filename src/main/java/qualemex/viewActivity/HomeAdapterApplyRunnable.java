/*
 * Attaches the home activity's stock list adapter to its list view when run, and does nothing
 * while either of the two is still null.
 */
package qualemex.viewActivity;

final class HomeAdapterApplyRunnable implements Runnable {
    private HomeViewActivity activity;

    public final void run() {
        if (activity.stockListView != null && activity.stockListAdapter != null) {
            activity.stockListView.setAdapter(activity.stockListAdapter);
        }
    }

    HomeAdapterApplyRunnable(HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }
}
