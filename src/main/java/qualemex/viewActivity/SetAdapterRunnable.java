/*
 * Runnable that attaches stockListAdapter to stockListView; both fields are read when run
 * executes, not at construction.
 */
package qualemex.viewActivity;

final class SetAdapterRunnable implements Runnable {
    private HomeViewActivity activity;

    SetAdapterRunnable(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void run() {
        activity.stockListView.setAdapter(activity.stockListAdapter);
    }
}
