/*
 * Handler that, on any message, empties the lookup activity's item list and tells its adapter, so
 * the list view redraws empty.
 */
package qualemex.viewActivity;

import android.os.Handler;
import android.os.Message;

final class ClearListHandler extends Handler {
    private StockLookUpActivity activity;

    ClearListHandler(final StockLookUpActivity stockLookUpActivity) {
        activity = stockLookUpActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The list is cleared only when both the list and its adapter exist.
        if (activity.itemList != null && activity.itemAdapter != null) {
            activity.itemList.clear();
            activity.itemAdapter.notifyDataSetChanged();
        }
    }
}
