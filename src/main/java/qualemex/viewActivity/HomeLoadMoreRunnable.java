/*
 * Tells the home stock list view that its refresh has finished, passing pageIndex + 1 and the
 * activity's pageCount.
 */
package qualemex.viewActivity;

final class HomeLoadMoreRunnable
implements Runnable {
    private HomeViewActivity activity;
    public final void run()
    {
        this.activity.stockListView.refreshComplete(this.activity.pageIndex + 1, this.activity.pageCount);
    }
    
    HomeLoadMoreRunnable(HomeViewActivity activity)
    {
        this.activity = activity;
    }
}
