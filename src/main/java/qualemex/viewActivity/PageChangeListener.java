/*
 * Refresh listener that turns a pull on the home list into a page change and requests that page's
 * table data.
 */
package qualemex.viewActivity;

import core.QuoteDataEngine;
import meldalix.control.dargupdatelistview.RefreshListener;

final class PageChangeListener implements RefreshListener {
    private HomeViewActivity activity;

    PageChangeListener(final HomeViewActivity homeViewActivity) {
        activity = homeViewActivity;
    }

    @Override
    public final void onRefresh(final boolean isUp) {
        // The index stays within 0 to pageCount-1. For example, with 3 pages at index 2, another
        // pull down keeps index 2 and the same page is requested again.
        if (!isUp) {
            // 下翻 到下一页
            if (activity.pageIndex < activity.pageCount - 1) {
                activity.pageIndex++;
            }
        } else {
            // 上翻， 到上一页
            if (activity.pageIndex > 0) {
                activity.pageIndex--;
            }
        }
        // 发送请求
        activity.requestId = QuoteDataEngine.getInstance().nextSessionId();
        QuoteDataEngine.getInstance().requestTable(activity.getPageItems(), activity.indexIds, HomeViewActivity.instance, activity.requestId);
    }
}
